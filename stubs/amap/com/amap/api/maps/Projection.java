// Stand-in for the AMap 3D map SDK: converts between map coordinates and MapView pixels. A plain
// linear mapping around the camera target: the target sits at the view's centre, and one pixel
// spans 360 / (256 * 2^zoom) degrees of longitude (times cos(latitude) for latitude, as on a
// Mercator map near the target). Screen y grows downward.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double lngPerPx = lngPerPixel(camera);
        double latPerPx = lngPerPx * Math.cos(Math.toRadians(camera.target.latitude));
        double x = map.mapView.getWidth() / 2.0 + (latLng.longitude - camera.target.longitude) / lngPerPx;
        double y = map.mapView.getHeight() / 2.0 - (latLng.latitude - camera.target.latitude) / latPerPx;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double lngPerPx = lngPerPixel(camera);
        double latPerPx = lngPerPx * Math.cos(Math.toRadians(camera.target.latitude));
        double lng = camera.target.longitude + (point.x - map.mapView.getWidth() / 2.0) * lngPerPx;
        double lat = camera.target.latitude - (point.y - map.mapView.getHeight() / 2.0) * latPerPx;
        return new LatLng(lat, lng);
    }

    private static double lngPerPixel(CameraPosition camera) {
        return 360.0 / (256.0 * Math.pow(2, camera.zoom));
    }
}
