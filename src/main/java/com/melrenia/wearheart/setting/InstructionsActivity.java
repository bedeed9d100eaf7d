/*
 * Shows a four-page guide in a ViewPager, with a row of gray dots and a highlight dot that slides
 * along as the pages move. onCreate builds the views, then the pages, sets the adapter, adds the
 * dots and only then attaches the listeners. This order matters because the layout callback reads
 * the first two dots to measure their spacing. The page listener uses that spacing to turn a
 * scroll position into the highlight's left margin. The next button steps forward until the last
 * page and then closes the screen; the experience button closes it at once.
 */
package com.melrenia.wearheart.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.application.BaseApplication;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import guide.PageTransformer;
import guide.PagesAdapter;

/**
 * 使用说明Activity
 */
public class InstructionsActivity extends BaseActivity implements View.OnClickListener {
    TextView titleView;

    private static final String TAG = "FeedBackActivity";
    private AppManager activityHelper;

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private List<View> pages;
    private ImageView lightDot;

    // 小圆点之间的距离
    private int dotDistance;

    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;
    private ImageView fourthDot;

    private Button nextButton;
    // 立即体验
    private Button experienceButton;
    /**
     * Zero-based index of the fourth and last page. It must match the number of pages added in
     * initPages.
     */
    int lastPageIndex = 3;

    /**
     * 初始化控件
     */
    private void initViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.public_head_title);
        titleView.setText(getString(R.string.Instructions));

        viewPager = (ViewPager) findViewById(R.id.in_viewpager);
        dotsLayout = (LinearLayout) findViewById(R.id.in_ll);
        lightDot = (ImageView) findViewById(R.id.iv_light_dots);
        nextButton = (Button) findViewById(R.id.bt_next);
        nextButton.setOnClickListener(this);
        experienceButton = (Button) findViewById(R.id.bt_experience);
        experienceButton.setOnClickListener(this);
    }

    /**
     * 初始化四个页面
     */
    private void initPages() {
        pages = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(this);

        //四个页面的布局相同
        View page1 = inflater.inflate(R.layout.we_indicator, null);
        View page2 = inflater.inflate(R.layout.we_indicator, null);
        View page3 = inflater.inflate(R.layout.we_indicator, null);
        View page4 = inflater.inflate(R.layout.we_indicator, null);

        ImageView indicatorImage1 = (ImageView) page1.findViewById(R.id.abc);
        ImageView indicatorImage2 = (ImageView) page2.findViewById(R.id.abc);
        ImageView indicatorImage3 = (ImageView) page3.findViewById(R.id.abc);
        ImageView indicatorImage4 = (ImageView) page4.findViewById(R.id.abc);
        // The Chinese image set is used when the language is Chinese; every other language gets
        // the English set.
        if (AppUtils.isChineseLanguage(this)) {
            indicatorImage1.setImageResource(R.drawable.img_guide_zh1);
            indicatorImage2.setImageResource(R.drawable.img_guide_zh2);
            indicatorImage3.setImageResource(R.drawable.img_guide_zh3);
            indicatorImage4.setImageResource(R.drawable.img_guide_zh4);
        } else {
            indicatorImage1.setImageResource(R.drawable.img_guide_en1);
            indicatorImage2.setImageResource(R.drawable.img_guide_en2);
            indicatorImage3.setImageResource(R.drawable.img_guide_en3);
            indicatorImage4.setImageResource(R.drawable.img_guide_en4);
        }

        // 将四个页面加入到数组中
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);
        pages.add(page4);
    }

    /**
     * 添加四个小圆点
     */
    private void addDots() {
        firstDot = new ImageView(this);
        firstDot.setImageResource(R.drawable.gray_dot);
        // All four dots share one params object, so each gets the same 40-pixel right margin. The
        // dot spacing is therefore one dot width plus 40.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(0, 0, 40, 0);
        dotsLayout.addView(firstDot, param);

        secondDot = new ImageView(this);
        secondDot.setImageResource(R.drawable.gray_dot);
        dotsLayout.addView(secondDot, param);

        thirdDot = new ImageView(this);
        thirdDot.setImageResource(R.drawable.gray_dot);
        dotsLayout.addView(thirdDot, param);

        fourthDot = new ImageView(this);
        fourthDot.setImageResource(R.drawable.gray_dot);
        dotsLayout.addView(fourthDot, param);

        // 设置小圆点的点击事件
        setupDotClicks();
    }

    /**
     * 设置圆点的点击事件
     */
    private void setupDotClicks() {
        // Each dot jumps straight to its page, indexes 0 to 3.
        firstDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        secondDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        thirdDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        fourthDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(3);
            }
        });
    }

    /**
     * 初始化页面监听
     */
    private void initPageListeners() {
        // getLeft returns 0 before layout, so the spacing is measured in the global layout
        // callback. The listener then removes itself so the measurement runs only once. This needs
        // at least two children in dotsLayout.
        lightDot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dotDistance = dotsLayout.getChildAt(1).getLeft() -
                        dotsLayout.getChildAt(0).getLeft();
                lightDot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            /**
             * @param position :当前页面，及你点击滑动的页面
             * @param positionOffset :当前页面偏移的百分比
             * @param positionOffsetPixels :当前页面偏移的像素位置
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Moves the highlight in step with the swipe. For example, with a spacing of 60,
                // position 1 and an offset of 0.5, the margin is 90, halfway between the second
                // and third dots. The cast requires lightDot's parent to be a RelativeLayout.
                float dotX = dotDistance * (position + positionOffset);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lightDot.getLayoutParams();
                params.leftMargin = (int) dotX;
                lightDot.setLayoutParams(params);
            }

            /**
             * 当页面滑动后调用这里，我们在这里可以执行需要的逻辑
             */
            @Override
            public void onPageSelected(int position) {
                // Snaps the highlight exactly onto the chosen dot. For example, position 2 with a
                // spacing of 60 gives 120.
                float dotX = dotDistance * position;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lightDot.getLayoutParams();
                params.leftMargin = (int) dotX;
                lightDot.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                activityHelper.finishActivity(InstructionsActivity.this);
                break;
            case R.id.bt_next:
                // Before the last page this advances one page; on index 3 it closes the screen.
                if (viewPager.getCurrentItem() < lastPageIndex) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    finish();
                }
                break;
            case R.id.bt_experience:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruccetions);
        activityHelper = AppManager.getInstance();
        activityHelper.addActivity(this);
        initViews();//初始化控件
        initPages();//初始化轮播的四个图片界面
        viewPager.setAdapter(new PagesAdapter(pages));
        addDots();//添加装饰的小圆点
        initPageListeners();//初始化页面上的监听事件
        // Passing true makes the pager draw its pages in reverse order while the transformer
        // animates them.
        viewPager.setPageTransformer(true, new PageTransformer());
        viewPager.setOnClickListener(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels queued requests that carry this screen's TAG, when the queue exists.
        if (BaseApplication.getRequestQueue() != null) {
            BaseApplication.getRequestQueue().cancelAll(TAG);
        }
        LogUtils.log("onStop", "==========================onStop");
    }
}
