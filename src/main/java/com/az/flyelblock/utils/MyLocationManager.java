package com.az.flyelblock.utils;

/**
 * 定位管理。应用里没有页面创建它（定位由高德定位客户端完成），页面只在退出时调用释放。
 */
public class MyLocationManager {

    /** 释放定位；本类不持有定位资源，无需释放任何东西 */
    public void destoryLocationManager() {
    }
}
