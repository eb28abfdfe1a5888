// Stand-in for the AMap search SDK: route planning, which is the vendor's server. A walking route
// is answered on the main thread with code 1000 and one straight WalkPath from start to target:
// great-circle (haversine) length, at a walking speed of 1.2 m/s.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

/**
 * Answers walk queries on the device instead of asking the AMap server, so the result code is
 * always 1000, and no bus, drive or ride search can be started here.
 */
public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        /**
         * The mode is dropped here; the real query keeps it (getMode) for the server.
         */
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    /** Metres per second. */
    private static final double WALKING_SPEED = 1.2;
    /** Mean earth radius in metres. */
    private static final double EARTH_RADIUS = 6371000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        LatLonPoint start = query.getFromAndTo().getFrom();
        LatLonPoint target = query.getFromAndTo().getTo();
        float distance = (float) distance(start, target);
        WalkStep step = new WalkStep(Arrays.asList(start, target));
        // At 1.2 m/s a 120 m path gets round(100.0) = 100 s.
        WalkPath path = new WalkPath(distance, Math.round(distance / WALKING_SPEED),
                Collections.singletonList(step));
        final WalkRouteResult result = new WalkRouteResult(start, target,
                Collections.singletonList(path));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnRouteSearchListener current = listener;
                if (current != null) {
                    current.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(LatLonPoint from, LatLonPoint to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
