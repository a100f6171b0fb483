package com.amap.api.maps.model;

/**
 * Stand-in for AMap's CameraPosition (the real map SDK needs native Arm code): where the map looks
 * and how far it is zoomed.
 */
public class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
