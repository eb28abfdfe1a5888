/*
 * Pager over the first-launch guide views. instantiateItem adds the view for a position to the
 * container and returns the view itself as its key, which isViewFromObject checks by identity;
 * destroyItem removes it again. Only the last page gets a click listener. That listener calls
 * gotoActivity with true, which the class comment describes as closing the guide.
 */
package com.az.flyelblock.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.az.flyelblock.activity.NearByActivity;
import com.az.flyelblock.utils.CommonUtil;

import java.util.List;

/**
 * 首次启动的引导页。点最后一页（start）进入地图首页并关闭引导。
 */
public class SplashAdapter extends PagerAdapter {

    private List<View> views;
    private Activity activity;

    public SplashAdapter(List<View> views, Activity activity) {
        this.views = views;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The listener is set each time the last page is instantiated, and setting it again
        // replaces the previous one.
        if (position == views.size() - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.gotoActivity(activity, NearByActivity.class, true);
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
