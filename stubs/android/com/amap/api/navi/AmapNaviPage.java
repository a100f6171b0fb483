package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;

import com.amap.api.maps.model.Poi;

/**
 * Stand-in for AMap's AmapNaviPage: the real route page plans and guides with a native engine
 * built for Arm phones only. This one opens AmapRouteActivity, which shows start and end as text.
 */
public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the callback, and a null start throws here; AMap calls back and starts from the
     * current location.
     */
    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        Intent intent = new Intent(context, AmapRouteActivity.class);
        putPoi(intent, "start", params.getStart());
        putPoi(intent, "end", params.getEnd());
        context.startActivity(intent);
    }

    private void putPoi(Intent intent, String prefix, Poi poi) {
        intent.putExtra(prefix + "Name", poi.getName());
        intent.putExtra(prefix + "Lat", poi.getCoordinate().latitude);
        intent.putExtra(prefix + "Lng", poi.getCoordinate().longitude);
    }
}
