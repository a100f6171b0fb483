package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

/**
 * Stand-in for AMap's AmapNaviParams (the real navigation SDK needs native Arm code): start,
 * waypoints, end and travel mode of a route page.
 */
public class AmapNaviParams {

    private Poi start;
    private Poi end;

    /**
     * Drops ways and naviType, which AMap routes by.
     */
    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.end = end;
    }

    public Poi getStart() {
        return start;
    }

    public Poi getEnd() {
        return end;
    }
}
