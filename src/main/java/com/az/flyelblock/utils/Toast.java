/*
 * Wraps a system toast so it can be hidden after a chosen number of milliseconds: makeText builds
 * a long toast and keeps the delay, and show displays it and schedules cancel.
 */
package com.az.flyelblock.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 可指定显示毫秒数的提示：显示系统 Toast，到时间后取消。
 */
public class Toast {

    private final android.widget.Toast toast;
    private final int duration;

    private Toast(android.widget.Toast toast, int duration) {
        this.toast = toast;
        this.duration = duration;
    }

    /**
     * @param duration 显示时长（毫秒）
     */
    public static Toast makeText(Context context, String text, int duration) {
        // Built with LENGTH_LONG, so the custom duration acts only through the scheduled cancel.
        return new Toast(android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_LONG), duration);
    }

    public void show() {
        toast.show();
        // A Handler on the main looper runs cancel on the UI thread, whichever thread called show.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }
}
