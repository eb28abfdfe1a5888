/*
 * Static network checks that read the active network's info from ConnectivityManager; each one
 * reports false, or -1, when no active network is connected.
 */
package com.az.flyelblock.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络连接状态
 */
public class NetUtils {

    private static NetworkInfo activeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 是否有可用的网络连接 */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /** 当前连接是否是 WiFi */
    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        // The connected state is checked before the type, so a WiFi network that is still
        // connecting counts as false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 当前连接是否是移动网络 */
    public static boolean isMobileConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** 当前连接的类型（ConnectivityManager.TYPE_*），无连接时 -1 */
    public static int getConnectedType(Context context) {
        NetworkInfo info = activeInfo(context);
        // For example, connected mobile data returns ConnectivityManager.TYPE_MOBILE, which is 0.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** 打开系统的网络设置页面 */
    public static void startToSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // This flag is required because the context may not be an activity, for example the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
