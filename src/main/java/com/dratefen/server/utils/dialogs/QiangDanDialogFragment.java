/*
 * Shows a dialog that offers one service order to grab. It shows the job's type, time, addresses,
 * amount, extra info and distances. getInstance stores the order in the arguments, onCreate reads
 * it back, and onCreateDialog inflates the layout and hands it to initView. initView fills the
 * text views and calls initDistanceInfo, which measures straight-line distances from the app's
 * current location and the job's coordinates and records the start and end points and their
 * markers. The grab button posts a snatch request and closes the dialog when that request
 * finishes; the close icon and the detail area dismiss it and notify the ActionClick listener. The
 * lifecycle overrides pass each event on to the embedded MapView.
 */
package com.dratefen.server.utils.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.view.RouteOverLay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.StringUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.activity.ServeOrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 新的订单对话框
 */
public class QiangDanDialogFragment extends DialogFragment {

    public static final String QDDF_TAG = "QiangDanDialogFragment";

    Context context;
    /**
     * Optional. If no listener is set, the buttons still dismiss the dialog or send the grab
     * request, but nothing outside is told.
     */
    public void setOnActionClick(ActionClick onActionClick) {
        this.onActionClick = onActionClick;
    }

    ActionClick onActionClick = null;
    AMap aMap = null;
    private ServerOrder serverOrder;
    /**
     * Holds two markers, start then end, added by initDistanceInfo. It stays empty when the
     * location or coordinates are unavailable.
     */
    ArrayList<MarkerOptions> markerOptionses = new ArrayList<>();

    /**
     * Route endpoints set by initDistanceInfo. Depending on which job coordinates exist, they are
     * start/end, me/start or me/end. They stay null if no branch matches.
     */
    LatLonPoint startPoint = null;
    LatLonPoint endPoint = null;

    /**
     * Stays null until initView runs inside onCreateDialog, so each lifecycle override below
     * checks it before forwarding.
     */
    MapView mapView;


    /**
     * onQiangDanClick is fired by the grab button. onCloseClick is fired by both the close icon
     * and the order-detail area.
     */
    public  interface ActionClick{
  void onQiangDanClick();
        void onCloseClick();
    }

    /**
     * Use this factory rather than the constructor, because onCreate reads the order from the
     * "orderInfo" argument set here, and getArguments() would be null otherwise.
     */
    public static QiangDanDialogFragment getInstance(ServerOrder preSingleInfo){
        QiangDanDialogFragment qiangDanDialogFragment = new QiangDanDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("orderInfo",preSingleInfo);
        qiangDanDialogFragment.setArguments(bundle);
        return qiangDanDialogFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so serverOrder is already set when initView receives it.
        serverOrder = getArguments().getParcelable("orderInfo");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Inflated with a null root, because the AlertDialog builder supplies the parent when
        // setView is applied.
        final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_order_dialog,null);
        // initView runs before the dialog exists. The views are filled and their listeners
        // attached while the layout is still detached.
        initView(view,serverOrder,savedInstanceState);
        builder.setView(view);

        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own background form the
        // visible dialog.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Taps outside the dialog do not close it. It closes through the close icon, the detail
        // area, or when the grab request finishes.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void initView(View view, ServerOrder serverOrder, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.mv);
        // The MapView must get its onCreate with the saved state before any other lifecycle call;
        // later calls are forwarded by onPause, onResume, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);

        LinearLayout layoutAddressFirst = (LinearLayout) view.findViewById(R.id.layout_address_first);
        LinearLayout layoutAddressSecond = (LinearLayout) view.findViewById(R.id.layout_address_second);

        TextView jobType = (TextView) view.findViewById(R.id.tv_job_type);
        ImageView ivColse = (ImageView) view.findViewById(R.id.iv_close);

        TextView distanceMe = (TextView) view.findViewById(R.id.tv_distance_me);
        TextView distanceOrder = (TextView) view.findViewById(R.id.tv_distance_order);

        TextView orderMoney = (TextView) view.findViewById(R.id.tv_order_money);
        TextView addressFirst = (TextView) view.findViewById(R.id.tv_address_first);

        TextView addressSecond = (TextView) view.findViewById(R.id.tv_address_second);
        TextView orderContent = (TextView) view.findViewById(R.id.tv_order_content);

        TextView tvAppendMoney = (TextView) view.findViewById(R.id.tv_append_money_info);
        TextView tvPayed = (TextView) view.findViewById(R.id.tv_payed);

        LinearLayout layoutOrderDetail = (LinearLayout) view.findViewById(R.id.layout_order_detail);

        ImageView qingDan = (ImageView) view.findViewById(R.id.iv_qingdan);
        ImageView layoutLine = (ImageView) view.findViewById(R.id.layout_line);

        TextView time = (TextView) view.findViewById(R.id.tv_ct_time);

        // If the job is missing, only a toast is shown and the views keep their layout defaults.
        // The close and grab listeners are still attached below.
        ServerOrder.JobBean jobBean =  serverOrder.getJob();
        if(MyConstant.objectNotNull(jobBean))    {
            time.setText(StringUtils.friendly_time(jobBean.getCreateTime()));
            jobType.setText(  jobBean.getJobStyle() );

            // Besides setting the two distance texts, this also fills markerOptionses, startPoint
            // and endPoint as side effects.
            initDistanceInfo(distanceMe,distanceOrder); //初始化距离信息

            // There are four cases, covering which of the start and end addresses are present. The
            // connecting line image is shown only when both are present, and each row is hidden
            // when its address is empty.
            if( !TextUtils.isEmpty(jobBean.getStartAddr())&& !TextUtils.isEmpty(jobBean.getEndAddr())) {
                layoutAddressFirst.setVisibility(View.VISIBLE);
                layoutAddressSecond.setVisibility(View.VISIBLE);

                addressFirst.setVisibility(View.VISIBLE);
                addressSecond.setVisibility(View.VISIBLE);

                addressFirst.setText(jobBean.getStartAddr());
                addressSecond.setText(jobBean.getEndAddr());
            }else if( !TextUtils.isEmpty(jobBean.getStartAddr()) &&TextUtils.isEmpty(jobBean.getEndAddr())){
                layoutAddressFirst.setVisibility(View.VISIBLE);
                layoutAddressSecond.setVisibility(View.GONE);

                addressFirst.setVisibility(View.VISIBLE);
                layoutLine.setVisibility(View.GONE);

                addressSecond.setVisibility(View.GONE);
                addressFirst.setText(jobBean.getStartAddr());
            }else if( TextUtils.isEmpty(jobBean.getStartAddr()) &&!TextUtils.isEmpty(jobBean.getEndAddr())){
                layoutAddressFirst.setVisibility(View.GONE);
                layoutAddressSecond.setVisibility(View.VISIBLE);
                addressSecond.setVisibility(View.VISIBLE);

                layoutLine.setVisibility(View.GONE);
                addressFirst.setVisibility(View.GONE);

                addressSecond.setText(jobBean.getEndAddr());
            }else{
                layoutAddressFirst.setVisibility(View.GONE);
                layoutAddressSecond.setVisibility(View.GONE);
                addressFirst.setVisibility(View.GONE);
                layoutLine.setVisibility(View.GONE);
                addressSecond.setVisibility(View.GONE);

            }

            // The amount arrives in fen. For example, "2550" is shown as "25元", because
            // getMoneyYuan drops the remainder.
            orderMoney.setText( getMoneyYuan(jobBean.getMoney()) );
            orderContent.setText(  jobBean.getExtraInfo());

            // Any value other than exactly "0" counts as an appended amount. For example, "500"
            // shows "已追加金额5元".
            boolean isAppendMoney = serverOrder.getAppendMoney().equals("0") ? false:true; //是否有追加金额
            if( isAppendMoney ){
                tvAppendMoney.setVisibility(View.VISIBLE);
                tvAppendMoney.setText("已追加金额"+getMoneyYuan(serverOrder.getAppendMoney()));
            }else{
                tvAppendMoney.setVisibility(View.GONE);
            }

            // This label is set to "已支付" for every order, whatever the order data says.
            tvPayed.setText("已支付");


            layoutOrderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed and the listener notified before the detail screen
                    // opens. The id is passed as a string, and the whole order is passed as a
                    // parcelable under "pjo".
                    dismiss();
                    if(onActionClick!=null)onActionClick.onCloseClick();
                    Intent intent = new Intent(getActivity(), ServeOrderDetailActivity.class);
                    intent.putExtra("id",serverOrder.getJob().getId()+"");
                    intent.putExtra("pjo",serverOrder);
                    getActivity().startActivity(intent);
                }
            });
        }else{
            ToastUtil.showToast(getActivity(),"订单信息不存在");
        }

        qingDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener fires onQiangDanClick as soon as the request is sent, not when it
                // succeeds. The dialog itself closes in the request callback. Without a job there
                // is nothing to grab, so no request is sent.
                if(MyConstant.objectNotNull(jobBean)) qiangdan(jobBean.getId()+"");
                // The listener is notified even when jobBean is null and no request was sent.
                if(onActionClick!=null) onActionClick.onQiangDanClick();
            }
        });

        ivColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog, then reports the close to the listener if one is set.
                dismiss();
                if(onActionClick!=null) onActionClick.onCloseClick();
            }
        });


    }

    private void initMap() {
        if(aMap==null){
            aMap = mapView.getMap();
        }
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings() .setAllGesturesEnabled(true);
        RouteOverLay routeOverLay = new RouteOverLay(aMap,null,context);
        searchRouteResult(startPoint,endPoint);

        aMap.addMarkers(markerOptionses,false);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 组装路线图
     * @param startPoint
     * @param endPoint
     */
    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                aMap.clear();
                if(errorCode== 0){
                    if(driveRouteResult!=null&& driveRouteResult.getPaths()!=null&&driveRouteResult.getPaths().size()>0){
                        DriveStep driveStep = driveRouteResult.getPaths().get(0).getSteps().get(0);
                        List<LatLonPoint> latLonPointList =  driveStep.getPolyline();
                        LatLng s = new LatLng(driveRouteResult.getStartPos().getLatitude(),driveRouteResult.getStartPos().getLongitude());
                        LatLng en = new LatLng(driveRouteResult.getTargetPos().getLatitude(),driveRouteResult.getTargetPos().getLongitude());
                    }else{
                        ToastUtil.showToast(context,"无结果");
                    }
                }else if(errorCode == 27)
                {
                    ToastUtil.showToast(context,"网络异常");
                } else if (errorCode == 32)
                {
                    ToastUtil.showToast(context,"key异常");
                } else
                {
                    ToastUtil.showToast(context,"其他错误");
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 2, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(query);
    }


    /**
     * true picks the start icon ic_line_st and false picks the end icon ic_line_ed. In the
     * me-to-point branches of initDistanceInfo, the current location gets the start icon.
     */
    private MarkerOptions createMarker(LatLng point,boolean is_start) {
        return createMarker(point,is_start? R.mipmap.ic_line_st:R.mipmap.ic_line_ed);
    }

    /**
     * Builds a marker that is fixed in place and not flat, using the given drawable resource as
     * its icon.
     */
    private MarkerOptions createMarker(LatLng point, int resId) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(point);
        markerOption.draggable(false);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resId);
        markerOption.icon(bitmap);


        markerOption.setFlat(false);
        return markerOption;
    }

    /**
     * 分转换为元
     */
    private String getMoneyYuan(String moneyStr) {
        // Starts at 0, so input that is null or cannot be parsed is shown as "0元" after the stack
        // trace is printed.
        int fenMoney = 0;
        try {
            fenMoney = Integer.parseInt(moneyStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Integer division truncates toward zero. For example, "1999" gives 19 and "-150" gives
        // -1, so fractional yuan are never shown.
        return fenMoney / 100 + "元";
    }


    /**
     * 抢单方法
     */
    protected void qiangdan(String id) {
        // Builds the "mobileSnatchOrder" request with the login info attached, then adds the order
        // id as the body parameter "orderId".
        RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileSnatchOrder");
        params.addBodyParameter("orderId",id);
        MyApplication.sendPostRequest(params, new MyCallBack(getActivity(), new MyCallBack.HttpCallbackResult() {
            @Override
            public void onRequestFinished(boolean isError, String result) {
                // Dismisses on both success and error, and shows "抢单成功" only when isError is
                // false.
                dismiss();
               if(!isError){
                   ToastUtil.showToast(getActivity(),"抢单成功");
               }
            }
        }));
    }


    /**
     * 初始化距离信息
     */
    private void initDistanceInfo(TextView distanceMe,TextView distanceOrder) {

        // All three branches need a current location and a job. This first one also needs both
        // start and end coordinates to be non-empty. The order distance is start to end, and the
        // distance to me is current location to start.
        if ( MyConstant.objectNotNull(MyApplication.getCurrentLocation()) && serverOrder.getJob() != null  &&
                ( !TextUtils.isEmpty(serverOrder.getJob().getStartLat())&& !TextUtils.isEmpty(serverOrder.getJob().getStartLng()))
                && (!TextUtils.isEmpty(serverOrder.getJob().getEndLat())&& !TextUtils.isEmpty(serverOrder.getJob().getEndLng()))) {
            Locations locations = MyApplication.getCurrentLocation();
            LatLng myLo = new LatLng(locations.getLat(),locations.getLon());

            LatLng startLo = new LatLng(Double.parseDouble(serverOrder.getJob().getStartLat()),
                    Double.parseDouble( serverOrder.getJob().getStartLng())
            );
            LatLng endLo = new LatLng(Double.parseDouble(serverOrder.getJob().getEndLat()),
                    Double.parseDouble(serverOrder.getJob().getEndLng())
            );

            startPoint = latlngToLatLonPoint(startLo);
            endPoint = latlngToLatLonPoint(endLo);

            markerOptionses.add(createMarker(startLo,true));
            markerOptionses.add(createMarker(endLo,false));
            // AMapUtils.calculateLineDistance gives the straight-line distance in meters, not a
            // driving distance.
            double orderMeter = AMapUtils.calculateLineDistance(startLo,endLo );
            double distanceMeMeter = AMapUtils.calculateLineDistance(myLo,startLo);

            distanceOrder.setText(StringUtils.friendlyDistanceWithKM(orderMeter));
            distanceMe.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));
        }else if ( MyConstant.objectNotNull(MyApplication.getCurrentLocation()) && serverOrder.getJob() != null  &&
                ( !TextUtils.isEmpty(serverOrder.getJob().getStartLat())&& !TextUtils.isEmpty(serverOrder.getJob().getStartLng()))
                && (TextUtils.isEmpty(serverOrder.getJob().getEndLat())|| TextUtils.isEmpty(serverOrder.getJob().getEndLng()))){
            // This branch runs when the start coordinates exist but the end latitude or longitude
            // is empty. The only measurable span is from me to the start, so both texts show that
            // same distance, and the route runs from the current location to the start.
            Locations locations = MyApplication.getCurrentLocation();
            LatLng myLo = new LatLng(locations.getLat(),locations.getLon());

            LatLng startLo = new LatLng(Double.parseDouble(serverOrder.getJob().getStartLat()),
                    Double.parseDouble( serverOrder.getJob().getStartLng())
            );

            markerOptionses.add(createMarker(myLo,true));
            markerOptionses.add(createMarker(startLo,false));

            startPoint = latlngToLatLonPoint(myLo);
            endPoint = latlngToLatLonPoint(startLo);

            double distanceMeMeter = AMapUtils.calculateLineDistance(myLo,startLo );

            distanceOrder.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));
            distanceMe.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));

        }else if (MyConstant.objectNotNull(MyApplication.getCurrentLocation()) && serverOrder.getJob() != null  &&
                (!TextUtils.isEmpty(serverOrder.getJob().getEndLat())&& !TextUtils.isEmpty(serverOrder.getJob().getEndLng()))
                && ( TextUtils.isEmpty(serverOrder.getJob().getStartLat())|| TextUtils.isEmpty(serverOrder.getJob().getStartLng()))){
            // This branch runs when the end coordinates exist but the start latitude or longitude
            // is empty. It mirrors the branch above, using the end point in place of the start.
            Locations locations = MyApplication.getCurrentLocation();
            LatLng myLo = new LatLng(locations.getLat(),locations.getLon());
            LatLng endLo = new LatLng(Double.parseDouble(serverOrder.getJob().getEndLat()),
                    Double.parseDouble( serverOrder.getJob().getEndLng())
            );
            double distanceMeMeter = AMapUtils.calculateLineDistance(myLo,endLo);

            distanceOrder.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));
            distanceMe.setText(StringUtils.friendlyDistanceWithKM(distanceMeMeter));
            markerOptionses.add(createMarker(myLo,true));
            markerOptionses.add(createMarker(endLo,false));

            startPoint = latlngToLatLonPoint(myLo);
            endPoint = latlngToLatLonPoint(endLo);

        }
        else {
            // Reached when there is no current location, or when neither coordinate pair is
            // complete. Both distances show "--km" and no markers or points are recorded.
            ToastUtil.showToast(getActivity(),"位置信息获取失败");
            distanceOrder.setText("--km");
            distanceMe.setText("--km");
        }

    }

    /**
     * Converts the map's LatLng into the LatLonPoint type used by the route search classes,
     * keeping latitude and longitude as they are.
     */
    private LatLonPoint latlngToLatLonPoint(LatLng point) {
        return new LatLonPoint(point.latitude,point.longitude);
    }



    @Override
    public void show( FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            // If the fragment is already added, the method returns without adding it again, so
            // repeated show calls keep a single instance.
            if (isAdded()) {
                return;
            }
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state. Any exception in this block is caught and ignored, so show never throws to
            // the caller.
            ft.add(this, tag).commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }


    /**
     * Passes the pause on to the MapView after the fragment's own handling, as long as initView
     * has created it.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Passes the resume on to the MapView after the fragment's own handling, if it exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * Lets the MapView write its state into the same bundle that the next onCreateDialog later
     * passes to mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
    /**
     * Releases the MapView when the fragment is destroyed. The null check covers a fragment whose
     * dialog was never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

}
