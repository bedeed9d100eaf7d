/*
 * Circular image view. onDraw clips the center-cropped picture to a circle inside the padding,
 * fills that circle first with an optional background colour and strokes an optional ring around
 * it last. The ring either covers the picture's edge or, by default, sits outside it, where the
 * picture circle shrinks by the border width.
 */
package com.melrenia.wearheart.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melrenia.wearheart.R;

/**
 * 圆形头像: 图片按CENTER_CROP裁成圆形, 可选底色和描边
 */
public class CircleImageView extends ImageView {

    private int borderWidth;
    private int borderColor = Color.BLACK;
    private boolean borderOverlay;
    private int fillColor = Color.TRANSPARENT;

    /**
     * Both paints are set up once in the constructor from the XML attributes; the setters for them
     * do not exist, so styling is fixed after inflation.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes missing from XML keep the field defaults: no border, a black border colour,
        // no overlay and a transparent fill.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, borderColor);
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        fillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, fillColor);
        a.recycle();
        // Set after reading attributes, so any scaleType given in XML is replaced and the picture
        // always fills the clip circle.
        setScaleType(ScaleType.CENTER_CROP);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre of the content area, so uneven padding moves the circle.
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Half the shorter side: 100 × 80 with no padding gives 40, and with a 4 px border the
        // picture circle is 36 without overlay.
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // 描边不覆盖图片时, 图片圆缩进一个描边宽度
        float imageRadius = borderOverlay ? radius : radius - borderWidth;

        // The fill is drawn under the picture, so it shows only through transparent pixels.
        if (fillColor != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, imageRadius, fillPaint);
        }
        // save/restore limits the circular clip to the picture, so the border drawn afterwards is
        // not clipped.
        canvas.save();
        clipPath.reset();
        clipPath.addCircle(cx, cy, imageRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();

        if (borderWidth > 0) {
            // A stroke is centred on its path. With radius 40 and width 4 it is drawn at 38 and
            // spans 36..40, staying inside the view.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
