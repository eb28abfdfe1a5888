/*
 * Base for all screens: each instance adds itself to the static activityList in onCreate and
 * removes itself in onDestroy. The list can be walked to close every open screen. The empty
 * onClick lets subclasses register this as a listener and override only what they need.
 */
package com.az.flyelblock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：记录打开着的页面（退出程序时逐个关闭），并提供空的点击回调。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 当前打开着的页面 */
    public static List<Activity> activityList = new ArrayList<Activity>();

    public BaseActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate, so the list holds every screen that completed creation and
        // has not yet been destroyed.
        activityList.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so a finished screen is never left in the list.
        activityList.remove(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
