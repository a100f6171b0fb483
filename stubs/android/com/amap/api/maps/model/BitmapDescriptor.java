package com.amap.api.maps.model;

/**
 * Stand-in for AMap's BitmapDescriptor (the real map SDK needs native Arm code): a marker image,
 * here only the resource id it comes from.
 */
public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
