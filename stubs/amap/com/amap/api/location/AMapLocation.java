// Stand-in for the AMap location SDK: one location fix. Stand-in fixes always succeed (error
// code 0); the address is the plain text "lat,lng".
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    AMapLocation(double latitude, double longitude) {
        super("lbs");
        setLatitude(latitude);
        setLongitude(longitude);
        setTime(System.currentTimeMillis());
    }

    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        return "success";
    }

    public String getAddress() {
        return getLatitude() + "," + getLongitude();
    }
}
