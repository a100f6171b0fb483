package com.amap.api.services.geocoder;

/**
 * Stand-in for AMap's GeocodeResult (the real search SDK needs AMap's servers): the answer of a
 * forward geocode, which the app never asks for.
 */
public class GeocodeResult {
}
