package com.amap.api.services.route;

/**
 * Stand-in for AMap's RideRouteResult (the real search SDK needs AMap's servers): only a parameter type of
 * RouteSearch.OnRouteSearchListener; the app searches driving routes only.
 */
public class RideRouteResult {
}
