package com.amap.api.maps.model;

/**
 * Stand-in for AMap's BitmapDescriptorFactory (the real map SDK needs native Arm code).
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
