/*
 * Shows a short toast through the application object, so callers need no context of their own.
 */
package com.az.flyelblock.bluetooth.sunshinelibrary.utils;

import android.widget.Toast;

import com.az.flyelblock.MyApplication;

/**
 * 不带 Context 参数的提示，用应用对象显示。须在主线程调用。
 */
public class ToastUtils {

    public static void showMessage(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
