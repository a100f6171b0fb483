package com.amap.api.services.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the AMap stand-in (AMap's search and location need AMap's servers): the small places
 * data file amap-places.json on the class path, which the stand-in searches, reverse geocoding and
 * location client answer from. Not an AMap class.
 */
public class Places {

    private static List<PoiItem> places;

    public static synchronized List<PoiItem> all() {
        if (places == null) {
            places = load();
        }
        return places;
    }

    /** The place nearest to the point, however far. */
    public static PoiItem nearest(double lat, double lng) {
        LatLonPoint point = new LatLonPoint(lat, lng);
        PoiItem nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (PoiItem place : all()) {
            float d = distance(place.getLatLonPoint(), point);
            if (d < nearestDistance) {
                nearest = place;
                nearestDistance = d;
            }
        }
        return nearest;
    }

    /** City and address, e.g. 洛阳市西工区中州中路12号. */
    public static String formatAddress(PoiItem place) {
        return place.getCityName() + place.getSnippet();
    }

    public static float distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    private static List<PoiItem> load() {
        List<PoiItem> list = new ArrayList<>();
        JSONArray array = JSON.parseArray(read("amap-places.json"));
        for (int i = 0; i < array.size(); i++) {
            JSONObject o = array.getJSONObject(i);
            PoiItem place = new PoiItem(o.getString("id"),
                    new LatLonPoint(o.getDoubleValue("lat"), o.getDoubleValue("lng")),
                    o.getString("name"), o.getString("address"));
            place.setCityName(o.getString("city"));
            place.setCityCode(o.getString("cityCode"));
            place.setTypeDes(o.getString("type"));
            list.add(place);
        }
        return list;
    }

    private static String read(String resource) {
        InputStream in = Places.class.getClassLoader().getResourceAsStream(resource);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
