package com.amap.api.navi.view;

import android.content.Context;

import com.amap.api.maps.AMap;

/**
 * Stand-in for AMap's RouteOverLay (the real navigation SDK needs native Arm code): would draw a
 * navigation path on the map. The app builds one with no path and calls nothing on it, and the
 * stand-in map draws nothing, so it keeps none of its arguments. The path parameter is AMapNaviPath
 * in the real SDK; the app passes null.
 */
public class RouteOverLay {

    public RouteOverLay(AMap aMap, Object path, Context context) {
    }
}
