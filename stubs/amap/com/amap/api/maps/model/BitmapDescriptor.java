// Stand-in for the AMap 3D map SDK: a marker icon. Nothing is drawn; it only names its source.
package com.amap.api.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource it was made from, 0 for the default marker. */
    public int getResourceId() {
        return resourceId;
    }
}
