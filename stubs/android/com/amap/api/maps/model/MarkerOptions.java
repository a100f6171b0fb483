package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MarkerOptions (the real map SDK needs native Arm code): a marker to put on
 * the map.
 */
public class MarkerOptions {

    /**
     * Values are not kept, unlike AMap's MarkerOptions.
     */
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions setFlat(boolean flat) {
        return this;
    }
}
