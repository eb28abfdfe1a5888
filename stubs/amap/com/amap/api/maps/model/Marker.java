// Stand-in for the AMap 3D map SDK: a marker on an AMap. A marker fixed to a screen pixel
// (setPositionByPixels) stays at that pixel while the camera moves, and its position is the map
// point under that pixel.
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;

public final class Marker {

    private final AMap map;
    private volatile LatLng position;
    private volatile Point pixel;
    private volatile String title;
    private volatile String snippet;
    private final BitmapDescriptor icon;
    private Object object;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        Point fixed = pixel;
        if (fixed != null) {
            return map.getProjection().fromScreenLocation(fixed);
        }
        return position;
    }

    /** Puts the marker on a map point again (it no longer follows a screen pixel). */
    public void setPosition(LatLng position) {
        this.position = position;
        this.pixel = null;
    }

    /** Fixes the marker to a pixel of the MapView. */
    public void setPositionByPixels(int x, int y) {
        this.pixel = new Point(x, y);
    }

    /** Drawing order only; nothing is drawn. */
    public void setZIndex(float zIndex) {
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Runs the animation at once to its end: a TranslateAnimation leaves the marker at
     * start + f * (target - start), f being the interpolator's value at 1 (1 without one).
     */
    public void startAnimation() {
        if (animation instanceof TranslateAnimation) {
            LatLng start = getPosition();
            LatLng target = ((TranslateAnimation) animation).getTarget();
            float f = animation.getInterpolator() != null
                    ? animation.getInterpolator().getInterpolation(1f) : 1f;
            setPosition(new LatLng(start.latitude + f * (target.latitude - start.latitude),
                    start.longitude + f * (target.longitude - start.longitude)));
        }
    }

    /** Opens this marker's info window (the map's InfoWindowAdapter gives the view). */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void remove() {
        map.removeMarker(this);
    }
}
