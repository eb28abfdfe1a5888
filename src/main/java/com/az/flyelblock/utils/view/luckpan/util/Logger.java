/*
 * A process-wide single instance that writes messages at error level under one fixed tag.
 */
package com.az.flyelblock.utils.view.luckpan.util;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

    private static final String TAG = "LuckPan";
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
