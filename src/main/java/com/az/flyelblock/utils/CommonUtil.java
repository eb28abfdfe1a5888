/*
 * Static helpers that start another activity and can optionally finish the calling one.
 */
package com.az.flyelblock.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class CommonUtil {

    /**
     * 打开页面 cls；finish 为 true 时关闭当前页面。
     */
    public static void gotoActivity(Activity activity, Class<?> cls, boolean finish) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
        if (finish) {
            // finish is called after startActivity, so the new page has already been requested
            // when this one closes.
            activity.finish();
        }
    }

    /**
     * 带 Bundle 数据打开页面 cls；finish 为 true 时关闭当前页面。
     */
    public static void gotoActivityWithData(Activity activity, Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(activity, cls);
        // The bundle's entries are copied into the intent's extras.
        intent.putExtras(bundle);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
