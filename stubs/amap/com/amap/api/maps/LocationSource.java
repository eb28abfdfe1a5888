// Stand-in for the AMap 3D map SDK: custom location source (the app only declares a field of the
// nested listener type).
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
