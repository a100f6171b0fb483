/*
 * Lets the user choose an address on an AMap map and returns it to the caller. Each device
 * location update reverse-geocodes the fix, and so does each camera stop that did not come from a
 * pick. A successful reverse geocode records the point in currentLo and shows its address. It then
 * searches for up to 10 nearby places of fixed types to fill the list. A place chosen from the
 * list, or returned by SearchPoiActivity, sets the address and currentLo and animates the camera
 * there. The picked flag keeps that camera stop from replacing the pick with a new geocode.
 * actionSure sends currentLo and the address text, plus the typed detail, back with result code
 * 51.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dratefen.server.R;
import com.dratefen.server.adapter.PoiSearchListAdapter;
import com.dratefen.server.entity.savedb.CacheAddress;
import com.dratefen.server.utils.common.MyConstant;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_check_location)
public class CheckLocationActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    /**
     * Hides Activity.RESULT_OK inside this class, so an unqualified RESULT_OK here means 256.
     */
    public static final int RESULT_OK =256;
    @ViewInject(R.id.mv)
    MapView mv;
    @ViewInject(R.id.lv)
    ListView searchResult;
    private PoiSearchListAdapter psAdapter =null;

    @ViewInject(R.id.et_seach)
    EditText addressDetail;
    @ViewInject(R.id.lv_cache_address)
    ListView addressLv;
    @ViewInject(R.id.tabs)
    TabLayout tabs;
    @ViewInject(R.id.tv_current_location)
    TextView currentLocation;
    @ViewInject(R.id.layout_empty)
    LinearLayout layoutEmpty;//没有地址
    @ViewInject(R.id.layout_address)
    FrameLayout layoutAddress;

    /**
     * Map controller, set in initMap, or fetched later in updateCenter if it is still null.
     */
    AMap bm = null;

    /**
     * Point that actionSure returns; it stays null until a reverse geocode succeeds or a place is
     * picked, and then the "latlng" extra is null.
     */
    LatLonPoint currentLo;
    /**
     * Set while the camera moves to a picked place, so that its arrival keeps the pick.
     */
    boolean picked;

    private void initMap(MapView mv) {
        bm = mv.getMap();

        bm.setMapType(AMap.MAP_TYPE_NORMAL);
        MyLocationStyle myLocationStyle= createLocationStyle();
        bm.setMyLocationStyle(myLocationStyle);
        bm.setMyLocationEnabled(true);
        // Every location update reverse-geocodes the new fix, which replaces the shown address and
        // the nearby list.
        bm.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                LatLonPoint latLonPoint =new LatLonPoint(location.getLatitude(), location.getLongitude());
                regeocodeSearched(latLonPoint);
            }
        });
        // The minimum zoom of 18, together with the zoom to 18, holds the first view close in
        // until the first camera move ends.
        bm.setMinZoomLevel(18f);
        bm.moveCamera(CameraUpdateFactory.zoomTo(18f));
        bm.showIndoorMap(true);
        bm.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Clears the zoom limits at each camera stop, so after the first move the user can
                // zoom out past 18.
                bm.resetMinMaxZoomPreference();
                // A stop caused by updateCenter only clears the flag and returns, so the picked
                // address and currentLo are kept.
                if (picked) {
                    picked = false;
                    return;
                }
                // When the user drags the map, the new map centre is reverse-geocoded and becomes
                // the candidate address.
                regeocodeSearched(new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude));
            }
        });
        iniTab(); // 初始化地点选择栏
    }

    private void iniTab() {
        tabs.addTab(tabs.newTab().setText("附近地点"));
        tabs.addTab(tabs.newTab().setText("历史记录"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows the nearby-place list and tab 1 shows the history frame, and each
                // tab hides the other's view.
                switch (tab.getPosition()) {
                    case 0:
                        searchResult.setVisibility(View.VISIBLE);
                        layoutAddress.setVisibility(View.GONE);
                        break;
                    case 1:
                        searchResult.setVisibility(View.GONE);
                        layoutAddress.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabs.getTabAt(0).select(); // 默认选择
        // 常用历史地点列表，目前未加载，始终为空
        List<CacheAddress> addressList =null;
        // The list is null here, so this check takes the else branch and shows the empty-address
        // layout.
        if(MyConstant.listNotNull(addressList)){
            layoutEmpty.setVisibility(View.GONE);
            addressLv.setDividerHeight(DensityUtil.dip2px(0.5f));
            // Tapping a cached row sets the label and currentLo from the stored coordinates, then
            // moves the map through updateCenter.
            addressLv.setAdapter(new CommonAdapter<CacheAddress>(this,R.layout.address_item,addressList) {

                @Override
                protected void convert(ViewHolder viewHolder, final CacheAddress item, int position) {
                   TextView  addressView = (TextView) viewHolder.getView(R.id.tv_address_name);
                    addressView.setText(item.getAddress());
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentLocation.setText(item.getAddress());
                            currentLo  =new LatLonPoint(item.getLat(), item.getLon());
                            updateCenter(item.getLat(), item.getLon());
                        }
                    });
                }
            });
        } else {
            layoutEmpty.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    private MyLocationStyle createLocationStyle() {
        MyLocationStyle myLocationStyle =new MyLocationStyle();
        myLocationStyle.strokeColor(0x7F0070D9);//定位圆圈颜色
        myLocationStyle.radiusFillColor(0x130070D9); // 定位圆圈填充色
        myLocationStyle.myLocationType(1);
        myLocationStyle.showMyLocation(true);
        return myLocationStyle;
    }

    //加载周边地点列表
    private void regeocodeSearched(final LatLonPoint latLonPoint) {
        // Each call builds its own search object, and the query asks for the address within 200
        // meters of the point in AMap coordinates.
        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // A failed reverse geocode changes nothing, so currentLo and the label keep their
                // earlier values.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    currentLo =latLonPoint;
                    currentLocation.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
                    // The keyword is empty, so the places are chosen only by the "|"-separated
                    // type list, within the city code of the geocoded address.
                    PoiSearch.Query mPoiQuery = new PoiSearch.Query("", "商务住宅|公司企业|道路附属设施|地名地址信息", regeocodeResult.getRegeocodeAddress().getCityCode());

                    // Fetches only the first page, with at most 10 places.
                    mPoiQuery.setPageSize(10);
                    mPoiQuery.setPageNum(0);
                    PoiSearch poiSearch = new PoiSearch(CheckLocationActivity.this, mPoiQuery);
                    poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                        @Override
                        public void onPoiSearched(PoiResult poiResult, int rCode) {
                            // A failed search keeps the list as it was.
                            if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                                return;
                            }
                            psAdapter.refresh(poiResult.getPois(),true);
                            // The item click listener is set only once results arrive, so the list
                            // does not respond to taps before the first successful search.
                            searchResult.setOnItemClickListener(CheckLocationActivity.this);
                        }

                        @Override
                        public void onPoiItemSearched(PoiItem poiItem, int i) {
                        }
                    });
                    // Limits the place search to a circle of 1500 meters around the same point
                    // that was reverse-geocoded.
                    poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1500, true));
                    poiSearch.searchPOIAsyn();//异步搜索
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("选择地址");
        // Any exception during map setup is swallowed, so the list adapter below is still created
        // and the screen opens without a working map.
        try {
            currentLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 33 opens the search screen, and onActivityResult reads its "pi"
                    // extra.
                    startActivityForResult(new Intent(CheckLocationActivity.this, SearchPoiActivity.class),33);
                }
            });
            // The MapView needs the activity's lifecycle calls forwarded to it, starting here and
            // continuing in the overrides below.
            mv.onCreate(savedInstanceState);
            initMap(mv);
        } catch (Exception e) {
        }
        // Searches run asynchronously, so this adapter exists before any search callback calls
        // refresh on it.
        psAdapter=new PoiSearchListAdapter(this, R.layout.layout_poisearch_result,new ArrayList<PoiItem>());

        searchResult.setAdapter(psAdapter);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards state saving so the map can restore itself when onCreate receives the bundle.
        mv.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mv != null) {
            // Clearing the field after destroy makes the later lifecycle overrides skip the map
            // through their null checks.
            mv.onDestroy();
            mv = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mv != null) {
            mv.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mv != null) {
            mv.onResume();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter supplies a PoiItem for each row, and its snippet is used as the address
        // text.
        PoiItem pi = (PoiItem) adapterView.getItemAtPosition(position);
        currentLocation.setText(pi.getSnippet());
        currentLo =pi.getLatLonPoint();
        updateCenter(currentLo.getLatitude(), currentLo.getLongitude());
    }

    public void actionSure(View view) {
        //返回TOBESHOP
        Intent intent =new Intent(this,ToBeShopActivity.class);
        // currentLo is passed as the "latlng" extra and is null if no point was ever resolved.
        intent.putExtra("latlng",currentLo);
        String inputAddress=getEditTextValue(addressDetail);
        // Joins the label and the typed detail with no separator; for example "A" and "B" give
        // "AB".
        intent.putExtra("addr",currentLocation.getText().toString()+inputAddress);
        // Result code 51 is the value the caller checks for this screen.
        setResult(51,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned intent that carries a "pi" extra is applied, whatever the request or result
        // code.
        if(data!=null){
            PoiItem pi=(PoiItem) data.getParcelableExtra("pi");
            if(pi!=null){
                currentLocation.setText(pi.getSnippet());
                currentLo =pi.getLatLonPoint();
                updateCenter(pi.getLatLonPoint().getLatitude(),pi.getLatLonPoint().getLongitude());
            }
        }
    }

    /**
     * 移动中心点.
     * @param lat  纬度
     * @param lng  经度.
     */
    private void updateCenter(double lat, double lng) {
        // bm can still be null when initMap threw inside onCreate's try block.
        if (bm== null) {
            bm = mv.getMap();
        }
        LatLng point = new LatLng(lat,lng);
        // The flag is set before the animation starts, so the stop that ends it skips the reverse
        // geocode.
        picked = true;
        // Moves to the point at zoom 18.2 over 1000 ms.
        bm.animateCamera(CameraUpdateFactory.newLatLngZoom(point,18.2f), 1000,null);
    }
}
