package com.amap.api.location;

/**
 * Stand-in for AMap's location listener (the real location SDK needs AMap's servers).
 */
public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
