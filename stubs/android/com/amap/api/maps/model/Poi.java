package com.amap.api.maps.model;

/**
 * Stand-in for AMap's Poi (the real map SDK needs native Arm code): a named point, used as start,
 * waypoint or end of a route.
 */
public class Poi {

    private final String name;
    private final LatLng coordinate;
    private final String poiId;

    /**
     * poiId has no getter here, unlike AMap's getPoiId.
     */
    public Poi(String name, LatLng coordinate, String poiId) {
        this.name = name;
        this.coordinate = coordinate;
        this.poiId = poiId;
    }

    public String getName() {
        return name;
    }

    public LatLng getCoordinate() {
        return coordinate;
    }
}
