package com.amap.api.navi;

/**
 * Stand-in for AMap's AmapNaviType (the real navigation SDK needs native Arm code): how to travel.
 */
public enum AmapNaviType {
    DRIVER, WALK, RIDE
}
