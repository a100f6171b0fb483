package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle (the real map SDK needs native Arm code): how the
 * my-location layer would be drawn. The stand-in map draws nothing, so the values are ignored.
 */
public class MyLocationStyle {

    public MyLocationStyle strokeColor(int color) {
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        return this;
    }
}
