// Stand-in for the AMap 3D map SDK: a camera change made by CameraUpdateFactory and applied by
// AMap.moveCamera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {

    /** New centre. */
    final LatLng target;
    /** New zoom level, or NaN to keep the current one. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
