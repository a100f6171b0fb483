package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

/**
 * Stand-in for AMap's AmapNaviParams (the real navigation SDK needs native Arm code): start,
 * waypoints, end and travel mode of a route page.
 */
public class AmapNaviParams {

    private Poi start;
    private List<Poi> ways;
    private Poi end;
    private AmapNaviType naviType;

    public AmapNaviParams(Poi start, List<Poi> ways, Poi end, AmapNaviType naviType) {
        this.start = start;
        this.ways = ways;
        this.end = end;
        this.naviType = naviType;
    }

    public Poi getStart() {
        return start;
    }

    public Poi getEnd() {
        return end;
    }
}
