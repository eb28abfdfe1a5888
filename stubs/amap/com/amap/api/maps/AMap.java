// Stand-in for the AMap 3D map SDK: the map controller. Nothing is rendered. It keeps the markers,
// polylines, camera, UiSettings, my-location style and listeners, and calls the listeners as a map
// does:
// - OnMapLoadedListener once, after the MapView is attached and laid out;
// - moveCamera changes the camera at once and then calls onCameraChange and onCameraChangeFinish
//   on the main thread (like a map's render loop; never from inside moveCamera itself, so a
//   listener may call moveCamera again);
// - the my-location layer (setMyLocationEnabled(true), or a new style while enabled) takes one fix
//   from AMapLocationClient (system property flyelblock.location), moves the camera there when the
//   style is LOCATION_TYPE_LOCATE, and reports it to OnMyLocationChangeListener.
// There is no touch input, so taps are made with performMarkerClick, performMapClick and
// performInfoWindowClick. getMarkers, getPolylines, getInfoWindowMarker and getInfoWindowView let
// tests read what the map shows.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Zoom level of a freshly opened map. */
    private static final float START_ZOOM = 10;

    final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    // Markers and lines are also added from the app's Timer threads.
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    // The map opens on the stand-in device position.
    private volatile CameraPosition camera = new CameraPosition(startPoint(), START_ZOOM);

    private volatile Marker infoWindowMarker;
    private volatile View infoWindowView;

    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private AMapLocationClient myLocationClient;
    private boolean loaded;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
        final CameraPosition position = new CameraPosition(update.target, zoom);
        camera = position;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinish(position);
                }
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes all markers and lines (the my-location layer is not a marker here). */
    public void clear() {
        markers.clear();
        polylines.clear();
        infoWindowMarker = null;
        infoWindowView = null;
    }

    /** true keeps the my-location layer; here that layer is never among the overlays anyway. */
    public void clear(boolean isKeepMyLocationOverlay) {
        clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** The map counts as loaded once the MapView has been attached and laid out. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        // A detached view runs posted work after its first layout pass.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                OnMapLoadedListener current = mapLoadedListener;
                if (!loaded && current != null) {
                    loaded = true;
                    current.onMapLoaded();
                }
            }
        });
    }

    /** Turning the layer on takes one location fix. */
    public void setMyLocationEnabled(boolean enabled) {
        boolean wasEnabled = myLocationEnabled;
        myLocationEnabled = enabled;
        if (enabled && !wasEnabled) {
            locate();
        } else if (!enabled && myLocationClient != null) {
            myLocationClient.stopLocation();
        }
    }

    /** A new style while the layer is on takes a new fix (LOCATE: locate once, centre the map). */
    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (myLocationEnabled) {
            locate();
        }
    }

    private void locate() {
        if (myLocationClient == null) {
            myLocationClient = new AMapLocationClient(mapView.getContext());
            myLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    MyLocationStyle style = myLocationStyle;
                    if (style != null
                            && style.getMyLocationType() == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                        moveCamera(CameraUpdateFactory.changeLatLng(
                                new LatLng(location.getLatitude(), location.getLongitude())));
                    }
                    OnMyLocationChangeListener listener = myLocationChangeListener;
                    if (listener != null) {
                        listener.onMyLocationChange(location);
                    }
                }
            });
        }
        myLocationClient.startLocation();
    }

    void destroy() {
        if (myLocationClient != null) {
            myLocationClient.onDestroy();
            myLocationClient = null;
        }
    }

    // ---------------------------------------------------------------- taps (test hooks)

    /** A tap on a marker: the listener decides; if it returns false the info window opens. */
    public void performMarkerClick(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        boolean handled = listener != null && listener.onMarkerClick(marker);
        if (!handled) {
            marker.showInfoWindow();
        }
    }

    /** A tap on the map away from markers. */
    public void performMapClick(LatLng latLng) {
        OnMapClickListener listener = mapClickListener;
        if (listener != null) {
            listener.onMapClick(latLng);
        }
    }

    /** A tap on a marker's info window. */
    public void performInfoWindowClick(Marker marker) {
        OnInfoWindowClickListener listener = infoWindowClickListener;
        if (listener != null) {
            listener.onInfoWindowClick(marker);
        }
    }

    // ---------------------------------------------------------------- state (test getters)

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** The lines now on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The view the InfoWindowAdapter gave for the open info window (null without an adapter). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    // ---------------------------------------------------------------- used by Marker and Polyline

    /** Opens marker's info window (one at a time), with the adapter's view. */
    public void showInfoWindow(Marker marker) {
        View view = null;
        InfoWindowAdapter adapter = infoWindowAdapter;
        if (adapter != null) {
            view = adapter.getInfoWindow(marker);
            if (view == null) {
                view = adapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        infoWindowView = view;
    }

    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            infoWindowView = null;
        }
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /** System property flyelblock.location ("lat,lng"), else 30.6586,104.0647. */
    private static LatLng startPoint() {
        String value = System.getProperty("flyelblock.location");
        if (value != null) {
            String[] parts = value.split(",");
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        }
        return new LatLng(30.6586, 104.0647);
    }
}
