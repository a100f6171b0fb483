/*
 * Has no layout of its own. It turns the two NaviLatLng extras into map Pois, opens the AMap
 * navigation route screen for driving, and finishes at once, so back returns to the caller.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.model.NaviLatLng;

/**
 * 导航：把起点（extra "sNode"）和终点（extra "eNode"）交给高德导航页
 */
public class BNGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NaviLatLng sNode = getIntent().getParcelableExtra("sNode");
        NaviLatLng eNode = getIntent().getParcelableExtra("eNode");
        Poi start = new Poi("起点", new LatLng(sNode.getLatitude(), sNode.getLongitude()), "");
        Poi end = new Poi("终点", new LatLng(eNode.getLatitude(), eNode.getLongitude()), "");
        // No waypoints and no callback are given; those are the two null arguments.
        AmapNaviPage.getInstance().showRouteActivity(this, new AmapNaviParams(start, null, end, AmapNaviType.DRIVER), null);
        finish();
    }
}
