package com.amap.api.maps;

/**
 * Stand-in for AMap's UiSettings (the real map SDK needs native Arm code). The stand-in map has
 * no gestures or buttons, so these settings have nothing to change.
 */
public class UiSettings {

    /**
     * Ignored here; AMap applies it.
     */
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
