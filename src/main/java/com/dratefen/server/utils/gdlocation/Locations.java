/*
 * Plain holder for one position; MyLocationListener fills it from an AMap fix.
 */
package com.dratefen.server.utils.gdlocation;

import java.io.Serializable;

/**
 * 定位结果: one location fix with its address and city. Serializable, as it is cached in ACache
 * under "locations" and travels as Message.obj.
 */
public class Locations implements Serializable {

    /**
     * lat and lon are the latitude and longitude copied from AMapLocation, in degrees.
     */
    private double lat;
    private double lon;
    private String address;
    private String cityName;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
