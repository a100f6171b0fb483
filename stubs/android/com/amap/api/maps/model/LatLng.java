package com.amap.api.maps.model;

/**
 * Stand-in for AMap's LatLng (the real map SDK needs native Arm code): a point on the map in
 * degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
