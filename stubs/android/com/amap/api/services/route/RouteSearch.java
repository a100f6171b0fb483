package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for AMap's RouteSearch: the real one asks AMap's servers for a road route. This one
 * answers, on the main looper, one path of one step: the straight line from start to end. It
 * answers with code 0, which is what the app's listener takes as success.
 */
public class RouteSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint from = query.fromAndTo.from;
                LatLonPoint to = query.fromAndTo.to;
                DriveStep step = new DriveStep(Arrays.asList(from, to));
                DrivePath path = new DrivePath(Collections.singletonList(step));
                if (listener != null) {
                    // AMap reports a successful route with 1000, so a listener that takes only 0
                    // as success passes only in this stub.
                    listener.onDriveRouteSearched(new DriveRouteResult(from, to, Collections.singletonList(path)), 0);
                }
            }
        });
    }

    public static class FromAndTo {

        private LatLonPoint from;
        private LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {

        private FromAndTo fromAndTo;

        /**
         * Mode, passed-by points and avoid areas are dropped here, while AMap plans the route with
         * them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }
}
