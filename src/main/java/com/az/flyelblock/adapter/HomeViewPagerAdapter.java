/*
 * Pages through a fixed list of fragments. getItem returns the fragment at the page index and
 * getCount returns the list size, so the list must be non-null before the pager asks for its
 * count.
 */
package com.az.flyelblock.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 分页显示给定的 Fragment 列表
 */
public class HomeViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public HomeViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
