/*
 * Walking route to a reserved bike, drawn like the base overlay but with a bike icon on the end
 * marker.
 */
package com.az.flyelblock.orderbikeoverlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.az.flyelblock.R;

/**
 * 到预约车辆的步行路线：画法同 overlay.WalkRouteOverlay，终点标记用单车图标。
 */
public class WalkRouteOverlay extends com.az.flyelblock.overlay.WalkRouteOverlay {

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint target) {
        // Uses the protected constructor so that only the end icon changes.
        super(aMap, walkPath, start, target, R.drawable.bike_marker);
    }
}
