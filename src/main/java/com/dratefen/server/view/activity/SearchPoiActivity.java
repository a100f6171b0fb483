/*
 * Searches AMap points of interest as the user types and returns the chosen one to the caller.
 * Every text change starts an asynchronous search in the cached city, or 洛阳 if none is cached.
 * Replies for text no longer in the field are dropped. Tapping a result sets result code 34 with
 * the PoiItem under "pi" and finishes.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dratefen.server.R;
import com.dratefen.server.adapter.PoiSearchListAdapter;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.gdlocation.Locations;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_poi)
public class SearchPoiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.et_seach)
    EditText addressDetail;
    @ViewInject(R.id.lv)
    ListView searchResult;


        /**
         * Coordinates of the last tapped result.
         */
        LatLonPoint currentLo;

    private PoiSearchListAdapter psAdapter = null;
    public static final int RESULT_OK = 0x100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("地址检索");

        // Starts with an empty list; each accepted search reply refreshes it.
        psAdapter = new PoiSearchListAdapter(this, R.layout.layout_poisearch_result, new ArrayList<PoiItem>());
        searchResult.setAdapter(psAdapter);
        addressDetail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, deletions included, starts a new search with the whole current text.
                queryPoi(s.toString());
            }
        });
    }

    private void queryPoi(final String keyword) {
        // This is the fallback city when nothing is cached. ShangJiaAccountLoginActivity stores a
        // Locations under "locations" after a location fix.
        String city = "洛阳";
        Locations lo = (Locations) ACache.get(this).getAsObject("locations");
        if (lo != null) {
            city = lo.getCityName();
        }
        // Limited to the four listed POI type groups within the city; only the first page of 10
        // results is requested.
        PoiSearch.Query mPoiQuery = new PoiSearch.Query(keyword, "商务住宅|公司企业|道路附属设施|地名地址信息", city);
        mPoiQuery.setPageSize(10);
        mPoiQuery.setPageNum(0);


        PoiSearch poiSearch = new PoiSearch(this, mPoiQuery);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Only a successful answer to the text now in the field is listed.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || !keyword.equals(addressDetail.getText().toString())) {
                    return;
                }
                psAdapter.refresh(poiResult.getPois(), true);
                // The item click listener is attached only once a result list has been shown.
                searchResult.setOnItemClickListener(SearchPoiActivity.this);
            }


            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });

        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoiItem pi = (PoiItem) parent.getItemAtPosition(position);
        currentLo = pi.getLatLonPoint();
        // The intent only carries the result; setResult hands it back to whichever activity
        // started this one for a result.
        Intent intent = new Intent(this,CheckLocationActivity.class);
        intent.putExtra("pi",pi);
        // Result code 34 tells the caller that a place was picked, with the PoiItem in the "pi"
        // extra.
        setResult(34, intent);
        finish();
    }


}
