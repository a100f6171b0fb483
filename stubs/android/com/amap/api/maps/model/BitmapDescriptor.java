package com.amap.api.maps.model;

/**
 * Stand-in for AMap's BitmapDescriptor (the real map SDK needs native Arm code): a marker image.
 * The stand-in map draws nothing, so the resource id it comes from is not kept.
 */
public class BitmapDescriptor {

    BitmapDescriptor(int resourceId) {
    }
}
