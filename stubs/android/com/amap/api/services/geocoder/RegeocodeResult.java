package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeResult (the real search SDK needs AMap's servers).
 */
public class RegeocodeResult {

    private RegeocodeAddress regeocodeAddress;

    /**
     * Drops the query that AMap's result keeps.
     */
    RegeocodeResult(RegeocodeQuery regeocodeQuery, RegeocodeAddress regeocodeAddress) {
        this.regeocodeAddress = regeocodeAddress;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return regeocodeAddress;
    }
}
