package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's RegeocodeAddress (the real search SDK needs AMap's servers): the address
 * found for a point.
 */
public class RegeocodeAddress {

    private String formatAddress;
    private String cityCode;

    RegeocodeAddress(String formatAddress, String cityCode) {
        this.formatAddress = formatAddress;
        this.cityCode = cityCode;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getCityCode() {
        return cityCode;
    }
}
