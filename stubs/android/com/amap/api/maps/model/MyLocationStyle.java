package com.amap.api.maps.model;

/**
 * Stand-in for AMap's MyLocationStyle (the real map SDK needs native Arm code): how the
 * my-location layer would be drawn. The stand-in map draws nothing, so the values are only kept.
 */
public class MyLocationStyle {

    private int strokeColor;
    private int radiusFillColor;
    private float strokeWidth;
    private int myLocationType = 1;
    private boolean showMyLocation = true;

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.radiusFillColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.showMyLocation = show;
        return this;
    }
}
