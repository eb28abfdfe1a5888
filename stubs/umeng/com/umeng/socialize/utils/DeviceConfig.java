// Stand-in for Umeng share (com.umeng.socialize): DeviceConfig. context is the application context, set by
// UMShareAPI.get and new ShareAction (null until one of them has run).
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {

    public static Context context;
}
