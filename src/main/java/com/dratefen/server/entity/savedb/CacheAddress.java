/*
 * A read-only holder of one place with getters only; until filled, address is null and lat and lon
 * are 0.0.
 */
package com.dratefen.server.entity.savedb;

/**
 * A frequently used place: its address text and coordinates.
 */
public class CacheAddress {

    private String address;
    private double lat;
    private double lon;

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
