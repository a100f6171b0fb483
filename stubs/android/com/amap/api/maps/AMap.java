package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;

/**
 * Stand-in for AMap's map controller: the real one drives a native map engine built for Arm
 * phones only. This one draws nothing; it keeps the camera, reports camera moves to
 * OnCameraChangeListener, and with my-location enabled reports the device location once (Android's
 * LocationManager, through the stand-in AMapLocationClient) to OnMyLocationChangeListener. Like the
 * real map, every report arrives later on the main looper.
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    /** Locate once and move the camera there; the only my-location type the app uses. */
    public static final int LOCATION_TYPE_LOCATE = 1;

    private static final float LOWEST_ZOOM = 3f;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f);
    private float minZoomLevel = LOWEST_ZOOM;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private AMapLocationClient locationClient;

    AMap(Context context) {
        this.context = context;
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public void setMapType(int type) {
    }

    public void showIndoorMap(boolean show) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /**
     * The type is ignored: enabling my-location always locates once and moves the camera, as
     * LOCATION_TYPE_LOCATE does in AMap, and following types are not acted on.
     */
    public void setMyLocationType(int type) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    /**
     * Turns the my-location layer on: one location is looked up now,
     * reported to the OnMyLocationChangeListener, and the camera moves there.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && locationClient == null) {
            locationClient = new AMapLocationClient(context);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                        return;
                    }
                    if (onMyLocationChangeListener != null) {
                        onMyLocationChangeListener.onMyLocationChange(location);
                    }
                    moveCamera(new CameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()), cameraPosition.zoom));
                }
            });
            locationClient.startLocation();
        } else if (!enabled && locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public void setMinZoomLevel(float zoom) {
        this.minZoomLevel = zoom;
    }

    public void resetMinMaxZoomPreference() {
        this.minZoomLevel = LOWEST_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /**
     * The camera is at its new place at once; the listener (with the camera as it then is) and
     * the callback hear of it on the main looper.
     */
    public void animateCamera(CameraUpdate update, long duration, final CancelableCallback callback) {
        // The duration is ignored and onCancel never runs; in AMap the move takes that long and an
        // interrupting move calls onCancel instead.
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        // Only the lower bound is applied; AMap also caps zoom at the map's highest level.
        cameraPosition = new CameraPosition(target, Math.max(update.zoom, minZoomLevel));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(cameraPosition);
                    onCameraChangeListener.onCameraChangeFinish(cameraPosition);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * The markers are dropped and moveToCenter is ignored; AMap returns the added markers and,
     * with moveToCenter, moves the camera so all of them show.
     */
    public void addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
    }

    public void clear() {
    }

    void onDestroy() {
        setMyLocationEnabled(false);
    }
}
