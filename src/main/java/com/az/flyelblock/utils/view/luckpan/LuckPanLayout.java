/*
 * Spins the first RotatePan found among its descendants so that a chosen sector ends at the top of
 * the disc, then reports that sector. rotate finds the pan and derives the stop angle from the
 * pan's sector count. It then animates the pan's rotation property through twenty whole turns plus
 * that angle, slowing down, and calls the listener given to setAnimationEndListener when the
 * animation ends.
 */
package com.az.flyelblock.utils.view.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * 转盘容器：rotate 让里面的 RotatePan 转若干圈后停在指定扇区（正上方指针处），转完回调 endAnimation。
 */
public class LuckPanLayout extends RelativeLayout {

    /** 停下前转的整圈数 */
    private static final int ROUNDS = 20;

    /**
     * Receives the same position that was passed to rotate, after the animation has ended.
     */
    public interface AnimationEndListener {
        void endAnimation(int position);
    }

    /**
     * May stay null; rotate then spins without reporting.
     */
    private AnimationEndListener animationEndListener;

    public LuckPanLayout(Context context) {
        super(context);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        animationEndListener = listener;
    }

    /**
     * 开始转动。
     *
     * @param position 停下的扇区（RotatePan 里奖品图的序号）
     * @param time     转一圈的毫秒数，整个过程逐渐减速
     */
    public void rotate(final int position, int time) {
        // Searched anew on every call, so the pan may sit at any depth inside this layout.
        RotatePan pan = findPan(this);
        int count = pan.getSectorCount();
        float sweep = 360f / count;
        // 扇区中线转到正上方时盘面的角度
        float stopAngle = 360f - (position * sweep + sweep / 2);
        // Reducing the current angle into one turn keeps values from growing over repeated spins;
        // the jump, for example from 7410 to 210, leaves the disc looking the same.
        float start = pan.getRotation() % 360;
        // Example: 6 images give sweep 60; position 2 has its centre 150 degrees clockwise from
        // the top, so stopAngle is 210 and end is 7200 + 210 = 7410.
        float end = ROUNDS * 360 + stopAngle;

        ObjectAnimator animator = ObjectAnimator.ofFloat(pan, "rotation", start, end);
        // Each turn takes about time ms on average; the decelerating interpolator makes the early
        // turns faster and the last ones slower.
        animator.setDuration((long) ROUNDS * time);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndListener != null) {
                    animationEndListener.endAnimation(position);
                }
            }
        });
        animator.start();
    }

    /**
     * Returns the first RotatePan in child order, descending into a nested group before trying its
     * later siblings; returns null if there is none.
     */
    private static RotatePan findPan(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RotatePan) {
                return (RotatePan) child;
            }
            if (child instanceof ViewGroup) {
                RotatePan pan = findPan((ViewGroup) child);
                if (pan != null) {
                    return pan;
                }
            }
        }
        return null;
    }
}
