/*
 * Holds process-wide state in one Application object that other screens read and write through
 * getInstance(): the current ride's unlock data, the Bluetooth lock password, the last known
 * coordinates and the route polylines drawn on the map. The coordinates and polyline list are
 * static fields, so they are shared by every caller. The unlock data and password are instance
 * fields, reached only after onCreate has stored the instance.
 */
package com.az.flyelblock;

import android.app.Application;

import com.amap.api.maps.model.Polyline;
import com.az.flyelblock.bean.OnlockEntity;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局状态：当前骑行的开锁信息、蓝牙锁密码、最近定位点和地图上画出的路线。
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance() returns null if called before the Application has been
     * created.
     */
    private static MyApplication instance;

    /** 最近一次定位（或地图中心）的纬度、经度 */
    public static double Latitude;
    public static double Longitude;
    /** 地图上画出的路线，退出/注销时清空 */
    public static List<Polyline> myPolyLines = new ArrayList<Polyline>();
    public static int mINum = 0;

    /** 当前骑行的开锁信息 */
    private OnlockEntity onlock;
    /** 蓝牙锁的开锁密码 */
    private byte[] password;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Obtains the share API with the application context at startup, before any screen uses
        // it.
        UMShareAPI.get(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public OnlockEntity getOnlock() {
        return onlock;
    }

    public void setOnlock(OnlockEntity onlock) {
        this.onlock = onlock;
    }

    public byte[] getPassword() {
        return password;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }
}
