// Stand-in for Umeng share (com.umeng.socialize): UMShareAPI. Nothing leaves the machine; onActivityResult does nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.DeviceConfig;

/**
 * Hands out one shared instance; the real onActivityResult forwards platform results to share
 * callbacks.
 */
public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (DeviceConfig.context == null) {
            DeviceConfig.context = context.getApplicationContext();
        }
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
