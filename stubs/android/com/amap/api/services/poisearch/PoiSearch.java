package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Stand-in for AMap's PoiSearch: the real one asks AMap's servers. This one searches the places
 * data file (keyword in name or address, type words, city name or city code, distance from the
 * bound's centre) and answers one page on the main looper.
 */
public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The search runs on the main thread here, whereas AMap queries its servers off it
                // and only calls back on the main thread.
                PoiResult result = new PoiResult(search());
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PoiItem place : Places.all()) {
            if (matchesKeyword(place) && matchesType(place) && matchesCity(place)
                    && (bound == null || Places.distance(bound.center, place.getLatLonPoint()) <= bound.radius)) {
                found.add(place);
            }
        }
        if (bound != null && bound.isDistanceSort) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Float.compare(Places.distance(bound.center, a.getLatLonPoint()),
                            Places.distance(bound.center, b.getLatLonPoint()));
                }
            });
        }
        // Pages are counted from 0, as the app asks for its first page.
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    private boolean matchesKeyword(PoiItem place) {
        return TextUtils.isEmpty(query.keyword) || place.getTitle().contains(query.keyword)
                || place.getSnippet().contains(query.keyword);
    }

    /** Types are "|"-separated words; a place matches if its type contains one of them. */
    private boolean matchesType(PoiItem place) {
        if (TextUtils.isEmpty(query.types)) {
            return true;
        }
        for (String type : query.types.split("\\|")) {
            if (!type.isEmpty() && place.getTypeDes().contains(type)) {
                return true;
            }
        }
        return false;
    }

    /** The city is a name ("洛阳" or "洛阳市") or a city code ("0379"). */
    private boolean matchesCity(PoiItem place) {
        return TextUtils.isEmpty(query.city) || query.city.equals(place.getCityCode())
                || place.getCityName().startsWith(query.city);
    }

    public static class Query {

        private String keyword;
        private String types;
        private String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String types, String city) {
            this.keyword = keyword;
            this.types = types;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {

        private LatLonPoint center;
        private int radius;
        private boolean isDistanceSort;

        /** A circle of radius metres around the centre; isDistanceSort puts the nearest first. */
        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            this.isDistanceSort = isDistanceSort;
        }
    }
}
