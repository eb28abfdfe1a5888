// Stand-in for AndBase (com.ab): AbLogUtil, writes to android.util.Log.
package com.ab.util;

import android.util.Log;

public class AbLogUtil {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
