// Stand-in for the AMap location SDK: the device position. startLocation reports one fix to the
// listener on the main thread: system property flyelblock.location ("lat,lng"), else the default
// point 30.6586,104.0647. stopLocation / onDestroy drop a fix not yet delivered.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            AMapLocationListener current = listener;
            if (current != null) {
                current.onLocationChanged(currentLocation());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    /** Starting again before the fix is delivered still gives one fix. */
    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        String value = System.getProperty("flyelblock.location");
        if (value != null) {
            String[] parts = value.split(",");
            return new AMapLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
        return new AMapLocation(30.6586, 104.0647);
    }
}
