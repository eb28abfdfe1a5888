/*
 * Draws a walking route on an AMap and can remove it again. addToMap joins the start point, each
 * step's polyline points in order, and the target into one polyline, then adds start and end
 * markers and, if enabled, a node marker at each step's first point. Every map object added is
 * kept, so removeFromMap and setNodeIconVisibility can take it off, and node visibility can change
 * before or after drawing.
 */
package com.az.flyelblock.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.az.flyelblock.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画步行路线（到停车点）：整条路线一根折线，起点、终点各一个标记，
 * 每一步的起点可显示节点标记。
 */
public class WalkRouteOverlay {

    /** 节点标记的颜色（色相，蓝色） */
    private static final float NODE_HUE = 210f;

    private final AMap aMap;
    private final WalkPath walkPath;
    private final LatLonPoint startPoint;
    private final LatLonPoint targetPoint;
    /**
     * Drawable id for the end marker; the public constructor passes R.drawable.zhandian, and
     * subclasses pass their own.
     */
    private final int endIcon;

    /**
     * Null before addToMap and after removeFromMap; setNodeIconVisibility uses it to tell whether
     * the route is on the map.
     */
    private Polyline polyline;
    private Marker startMarker;
    private Marker endMarker;
    /**
     * Node markers currently on the map, kept so they can be removed one by one.
     */
    private final List<Marker> nodeMarkers = new ArrayList<Marker>();
    /**
     * Starts true, so the first addToMap draws node markers unless they were turned off
     * beforehand.
     */
    private boolean nodeIconVisible = true;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint target) {
        this(aMap, walkPath, start, target, R.drawable.zhandian);
    }

    /** endIcon：终点标记的图标 */
    protected WalkRouteOverlay(AMap aMap, WalkPath walkPath, LatLonPoint start, LatLonPoint target, int endIcon) {
        this.aMap = aMap;
        this.walkPath = walkPath;
        this.startPoint = start;
        this.targetPoint = target;
        this.endIcon = endIcon;
    }

    /** 把路线、起终点标记加到地图上 */
    public void addToMap() {
        PolylineOptions options = new PolylineOptions();
        // The given start and target are added around the step points, so the line joins the two
        // markers.
        options.add(toLatLng(startPoint));
        for (WalkStep step : walkPath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                options.add(toLatLng(point));
            }
        }
        options.add(toLatLng(targetPoint));
        options.width(18);
        options.color(Color.parseColor("#2FB36F"));
        polyline = aMap.addPolyline(options);

        startMarker = aMap.addMarker(new MarkerOptions().position(toLatLng(startPoint))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_gps_location)).title("起点"));
        endMarker = aMap.addMarker(new MarkerOptions().position(toLatLng(targetPoint))
                .icon(BitmapDescriptorFactory.fromResource(endIcon)).title("终点"));
        if (nodeIconVisible) {
            addNodeMarkers();
        }
    }

    /** 从地图上移除路线和标记 */
    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        removeNodeMarkers();
    }

    /** 显示/隐藏每一步起点的节点标记 */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        // Old markers are cleared first, so repeated calls with true never stack duplicate node
        // markers.
        removeNodeMarkers();
        // While the route is not drawn, only the flag changes, and addToMap draws the nodes later.
        if (visible && polyline != null) {
            addNodeMarkers();
        }
    }

    private void addNodeMarkers() {
        for (WalkStep step : walkPath.getSteps()) {
            List<LatLonPoint> points = step.getPolyline();
            // Steps with an empty polyline get no node marker, so there can be fewer markers than
            // steps.
            if (!points.isEmpty()) {
                nodeMarkers.add(aMap.addMarker(new MarkerOptions().position(toLatLng(points.get(0)))
                        .icon(BitmapDescriptorFactory.defaultMarker(NODE_HUE))));
            }
        }
    }

    private void removeNodeMarkers() {
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        // The list is cleared after the markers are removed, so a later add starts from an empty
        // list.
        nodeMarkers.clear();
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
