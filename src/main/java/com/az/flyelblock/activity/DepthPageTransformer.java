/*
 * Depth transition for a ViewPager: the page leaving to the left moves normally, while the page
 * coming from the right stays in place, fades in and grows from 75% to full size. Pages beyond one
 * width on either side are made transparent.
 */
package com.az.flyelblock.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片翻页的景深效果：左滑出的页面正常移动，右边进来的页面从后方淡入并放大。
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) {
            // 已完全移出左边
            view.setAlpha(0);
        } else if (position <= 0) {
            // 向左移出的页面：默认的平移
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else if (position <= 1) {
            // 右边的页面：抵消平移，淡入并放大
            view.setAlpha(1 - position);
            // Cancels the pager's own horizontal movement so the incoming page appears to rise
            // from behind the current one.
            view.setTranslationX(pageWidth * -position);
            // Linear scale from MIN_SCALE at position 1 to 1 at position 0; at position 0.5 this
            // gives 0.75 + 0.25 * 0.5 = 0.875, with alpha 0.5.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            // 已完全移出右边
            view.setAlpha(0);
        }
    }
}
