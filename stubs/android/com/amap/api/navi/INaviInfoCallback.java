package com.amap.api.navi;

/**
 * Stand-in for AMap's INaviInfoCallback (the real navigation SDK needs native Arm code): only a
 * parameter type here; nothing in the app implements it and the stand-in route page calls nothing.
 */
public interface INaviInfoCallback {
}
