/*
 * Serves a caller-supplied list of fragments to a pager as pages, one page per list entry in list
 * order.
 */
package com.melrenia.wearheart.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * HomeFragmentPagerAdapter - 每个Fragment之间的水平导航是PagerAdapter
 *
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {
    //定义一个Fragment的list变量
    private final List<Fragment> fragments;
    //在HomeFragmentPagerAdapter的构造方法中，传入一个Fragment的集合
    public HomeFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes to it change the page count and pages.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

}
