/*
 * Shrinks and fades each ViewPager page by its distance from the centre position.
 */
package guide;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 引导页切换效果: 离开的页缩小变淡
 */
public class PageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // position: 当前页为0, 左边一页为-1, 右边一页为1
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(Math.max(MIN_ALPHA, 1 - Math.abs(position) * (1 - MIN_ALPHA)));
    }
}
