/*
 * Shows toast messages for route search: a short one from a string resource, and a long one that
 * appends the numeric error code to a fixed text.
 */
package com.az.flyelblock.amap;

import android.content.Context;
import android.widget.Toast;

/**
 * 路线搜索的提示
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** 路线搜索失败，显示错误码 */
    public static void showerror(Context context, int errorCode) {
        Toast.makeText(context, "路线搜索失败，错误码：" + errorCode, Toast.LENGTH_LONG).show();
    }
}
