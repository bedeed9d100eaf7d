/*
 * Builds and shows a custom modal dialog with an optional title, message, editable name field and
 * one or two buttons. The constructor only records the context and the default display. create()
 * must run next: it inflates the layout, hides every optional view and sizes the panel, and every
 * setter uses the views it fills in. Each setter records content and raises a flag but leaves
 * visibility alone; show() then calls refreshViews(), which turns those flags into visible views
 * and button backgrounds before displaying the dialog. Every setter returns the builder, so calls
 * can be chained.
 */
package com.melrenia.wearheart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrenia.wearheart.R;

/**
 * 对话框构建类
 */
public class AlertDialogBuilder {
    private Context context;
    private Dialog dialog;
    private LinearLayout bgLayout;
    private Display display;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    public static EditText ed_mode_name;
    private ImageView image_ed_name;
    /**
     * These flags are set by the setters and read only by refreshViews(). They decide which views
     * appear and which background each button gets.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialogBuilder(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The default display is kept so that create() can size the dialog panel relative to the
        // screen width.
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogBuilder create() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        bgLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        // The title, message, both buttons and the divider all start hidden; refreshViews() later
        // shows only the ones the flags call for.
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        ed_mode_name = (EditText) view.findViewById(R.id.ed_mode_bra_name);
        image_ed_name = (ImageView) view.findViewById(R.id.iv_ed_name);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // The content view is set before the panel is resized. The panel then gets 85% of the
        // display width, so a 1080 px wide screen gives 918 px, and its height wraps its content.
        dialog.setContentView(view);

        // 调整dialog背景大小
        bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    /**
     * Shows the name field and its icon, fills in the given text and selects all of it, so typing
     * replaces the default.
     */
    public AlertDialogBuilder setDefaultName(String defaultName) {
        ed_mode_name.setVisibility(View.VISIBLE);
        image_ed_name.setVisibility(View.VISIBLE);
        ed_mode_name.setText(defaultName);
        ed_mode_name.selectAll();
        return this;
    }

    public AlertDialogBuilder setMessage(int msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("msg");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int negText,
                                                final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(negText)) {
            btn_neg.setText(context.getString(R.string.dialog_no));
        } else {
            btn_neg.setText(negText);
        }
        // Every click on this button runs the caller's listener first and then closes the dialog.
        btn_neg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialogBuilder disableOutsideTouch() {
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int posText,
                                                final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(posText)) {
            btn_pos.setText(context.getString(R.string.dialog_yes));
        } else {
            btn_pos.setText(posText);
        }
        // As with the negative button, the caller's listener runs before the dialog is dismissed.
        btn_pos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public AlertDialogBuilder setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            txt_title.setText("title");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    /**
     * Applies the flags. With neither title nor message, the title shows the fallback text
     * "prompt". With no button set, a single positive button with the default yes text appears,
     * and it only closes the dialog. With both buttons set, they get left and right backgrounds
     * and the divider between them appears. A lone button gets the single-button background.
     */
    private void refreshViews() {
        if (!showTitle && !showMsg) {
            txt_title.setText("prompt");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText(context.getString(R.string.dialog_yes));
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * refreshViews() must run before the dialog appears, so that visibility matches the setters
     * called so far.
     */
    public void show() {
        refreshViews();
        dialog.show();
    }
}
