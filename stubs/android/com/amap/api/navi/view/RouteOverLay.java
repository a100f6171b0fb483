package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;

/**
 * Stand-in for AMap's RouteOverLay (the real navigation SDK needs native Arm code): would draw a
 * navigation path on the map. The app builds one with no path and calls nothing on it, and the
 * stand-in map draws nothing, so it only holds its arguments. The path parameter is AMapNaviPath
 * in the real SDK; the app passes null.
 */
public class RouteOverLay {

    private AMap aMap;
    private Object path;

    public RouteOverLay(AMap aMap, Object path, Context context) {
        this.aMap = aMap;
        this.path = path;
    }
}
