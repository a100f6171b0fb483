package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for AMap's RegeocodeQuery (the real search SDK needs AMap's servers): which point to
 * reverse-geocode.
 */
public class RegeocodeQuery {

    private LatLonPoint point;

    /**
     * Drops radius and latLonType, which AMap uses.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
