/*
 * ViewPager whose swiping can be turned off at run time; page changes made in code still work.
 */
package com.az.flyelblock.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭手势滑动的 ViewPager
 */
public class MGuardViewPager extends ViewPager {

    private boolean slideEnabled = true;

    public MGuardViewPager(Context context) {
        super(context);
    }

    public MGuardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 打开/关闭手势滑动 */
    public void toggleSlide(boolean enabled) {
        slideEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is disabled, returning false leaves touches to the child pages instead of
        // taking them for paging.
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The short-circuit skips the base call entirely, so no drag starts.
        return slideEnabled && super.onTouchEvent(ev);
    }
}
