/*
 * Hands a fixed list of prebuilt views to a ViewPager. Each view serves as its own key, so
 * isViewFromObject compares by identity and destroyItem removes the same object.
 */
package guide;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 引导页的适配器: 每页就是传入的一个View
 */
public class PagesAdapter extends PagerAdapter {

    private List<View> pages;

    public PagesAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // A view can have only one parent, so a page must be removed by destroyItem before it is
        // added again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
