/*
 * Shows one service order passed in as arguments: image carousel, price, title, addresses with
 * phones, an optional service time and item list, notes and payment details. The page is first
 * drawn from the local job data. When a user is logged in, it then asks the server for the order's
 * state history (request code 2). The newest history entry sets the single action button, and a
 * state code above 3 triggers a second request (code 1) that fills in the service user's name.
 * Each button action (snatching the order, reporting departure, reporting arrival) posts to the
 * server and then queries the history again, so the button moves through states 0 to 5. EventBus
 * events either query state again or swap in a new order and redraw; the subscription lasts from
 * onCreate to onDestroy.
 */
package com.dratefen.server.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.NaviLatLng;
import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.Banner;
import com.dratefen.server.entity.OrderConn;
import com.dratefen.server.entity.OrderState;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.entity.savedb.WashType;
import com.dratefen.server.event.ORderStateEvent;
import com.dratefen.server.event.RefreshEvent;
import com.dratefen.server.event.RefreshFragmentEvent;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.BannerAutoPlayerView;
import com.dratefen.server.view.MyListView;
import com.dratefen.server.view.activity.BNGuideActivity;
import com.dratefen.server.view.activity.ImagePagerActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_info)
public class ServeOrderDetailFragment extends BaseFragment {

    @ViewInject(R.id.btn_action)
    //抢单Button
    Button btn;
    @ViewInject(R.id.layout_action)
    //按钮布局
    LinearLayout layoutAction;
    @ViewInject(R.id.job_info_circleView)
    //头部轮播图
    BannerAutoPlayerView cycleView;
    @ViewInject(R.id.job_info_money)
    //金钱显示
    TextView job_info_money;
    @ViewInject(R.id.job_info_job_name)
    //具体项目名称
    TextView job_name;
    @ViewInject(R.id.phone_start)
    //起始联系人 电话1
    TextView phoneStart;
    @ViewInject(R.id.phone_end)
    //目的地联系人 电话2
    TextView phoneEnd;
    @ViewInject(R.id.job_info_loc_start)
    //起始地址显示控件
    TextView loc_start;
    @ViewInject(R.id.job_info_loc_end)
    //目标地址显示控件
    TextView loc_end;
    @ViewInject(R.id.tv_address_single)
    //单个地址显示
    TextView singleAddress;
    @ViewInject(R.id.phone_single)
    //单个联系人电话显示
    TextView order_publisher_phone;
    @ViewInject(R.id.job_info_extra)
    //项目备注
    TextView job_info_extra;
    @ViewInject(R.id.tv_server_name)
    //服务用户信息 姓名
    TextView serverName;
    @ViewInject(R.id.layout_multi_phone_address)
    //电话地址布局
    LinearLayout layoutMultiPhoneAddress;
    @ViewInject(R.id.layout_single_phone_address)
    //单个地址电话布局
    LinearLayout layoutSinglePhone;
    @ViewInject(R.id.layout_server_info)
    //服务人员信息布局
    LinearLayout layoutServerInfo;
    @ViewInject(R.id.job_type)
    //服务类型
    TextView jobType;
    @ViewInject(R.id.layout_order_info)
    //订单信息布局
    LinearLayout layoutOrderInfo;
    @ViewInject(R.id.tv_order_code)
    //订单编号
    TextView tvOrderCode;
    @ViewInject(R.id.tv_order_pay_style)
    //支付方式
    TextView tvPayType;
    @ViewInject(R.id.lv_server_content)
    //服务详情
    MyListView myListView;
    @ViewInject(R.id.layout_time)
    //服务时间布局
    LinearLayout layoutTime;
    @ViewInject(R.id.tv_get_time)
    //服务时间
    TextView tvTime;
    @ViewInject(R.id.layout_sever_content)
    //服务详情布局
    LinearLayout layoutServerContent;

    /**
     * Holds the whole order; its isPublicity flag decides whether the contact text is joined to
     * the notes.
     */
    ServerOrder serverOrder;
    /**
     * The job data that every view and click handler reads; RefreshFragmentEvent replaces it
     * together with serverOrder and id.
     */
    private ServerOrder.JobBean job;
    /**
     * Order id sent with the state-history, snatch and state-update requests; the phone request
     * uses job.getId() instead.
     */
    private String id;
    boolean showMoreAction = true;
    /**
     * Set only by pull-to-refresh; once true, every later state response stops the spinner.
     */
    boolean isRefresh = false;
    @ViewInject(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * The keys "id", "pj" and "isShow" must match the reads in onCreate.
     */
    public static ServeOrderDetailFragment getInstance(String id, ServerOrder serverOrder, boolean isShowMoreAction) {
        ServeOrderDetailFragment detailFragment = new ServeOrderDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putParcelable("pj", serverOrder);
        args.putBoolean("isShow", isShowMoreAction);
        detailFragment.setArguments(args);
        return detailFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The arguments must come from getInstance with a non-null serverOrder, because getJob is
        // called at once.
        serverOrder = getArguments().getParcelable("pj");
        job = serverOrder.getJob();
        id = getArguments().getString("id");
        showMoreAction = getArguments().getBoolean("isShow");


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Queries the history again for the current id; the answer is handled in onRequestFinished
     * under request code 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(RefreshEvent refreshEvent) {
        getOrderState(id);
    }

    /**
     * Swaps in the posted order and id and redraws; initView also queries state again if a user is
     * logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshFragmentEvent(RefreshFragmentEvent refreshFragmentEvent) {
        if (MyConstant.objectNotNull(refreshFragmentEvent)) {
            serverOrder = refreshFragmentEvent.serverOrder;
            job = refreshFragmentEvent.serverOrder.getJob();
            id = refreshFragmentEvent.id;
            initView();
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);

        // Pull-to-refresh redraws from the job data already held; only the state history is
        // fetched from the server again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                initView();
            }
        });
        initView();
    }

    private void initView() {
        // imgPaths is a JSON array string of image paths; if it is empty, the carousel is hidden
        // and not built.
        String paths = job.getImgPaths();
        if (!TextUtils.isEmpty(paths)) {
            cycleView.setVisibility(View.VISIBLE);
            List<String> imagePaths = JsonUtil.getListFromString(paths, String.class);
            initLunboView(cycleView, imagePaths);

        } else {
            cycleView.setVisibility(View.GONE);
        }
        // The money value is treated as cents and shown with two decimals, e.g. 1250 becomes
        // "12.50元".
        job_info_money.setText((new DecimalFormat("0.00")).format(Double.valueOf(job.getMoney()) / 100.0) + "元");
        // The title is preferred, with the job style as fallback; if both are empty, the text from
        // an earlier draw stays.
        if (!TextUtils.isEmpty(job.getTitle())) {
            job_name.setText(job.getTitle());
        } else if (!TextUtils.isEmpty(job.getJobStyle())) {
            job_name.setText(job.getJobStyle());
        }
        //起始地址或目的地为空的情况下显示单个地址
        if (!TextUtils.isEmpty(job.getEndAddr()) && !TextUtils.isEmpty(job.getStartAddr())) {
            layoutMultiPhoneAddress.setVisibility(View.VISIBLE);
            layoutSinglePhone.setVisibility(View.GONE);
            loc_start.setText(job.getStartAddr());
            loc_end.setText(job.getEndAddr());
            phoneStart.setText(job.getSenderPhone());
            // The destination phone comes from getParticular, which also feeds the phone_end call
            // and the notes prefix below.
            phoneEnd.setText(job.getParticular());
        } else {
            layoutMultiPhoneAddress.setVisibility(View.GONE);
            layoutSinglePhone.setVisibility(View.VISIBLE);
            // The end address is preferred; e.g. with only a start address set, the start address
            // is shown.
            singleAddress.setText(TextUtils.isEmpty(job.getEndAddr()) ? job.getStartAddr() : job.getEndAddr());
            order_publisher_phone.setText(job.getSenderPhone());
        }
        //订单大类为22时,服务时间和服务项目才显示
        layoutTime.setVisibility(View.GONE);
        layoutServerContent.setVisibility(View.GONE);
        if (Integer.parseInt(job.getBigJobId()) == 22) {
            if (!TextUtils.isEmpty(job.getServerTime())) {
                layoutTime.setVisibility(View.VISIBLE);
                tvTime.setText(job.getServerTime());
            }
            if (!TextUtils.isEmpty(job.getServiceContent())) {
                // serviceContent holds a JSON list of WashType rows; the section appears only when
                // the list has entries.
                List<WashType> washTypeList = JsonUtil.getListFromString(job.getServiceContent(), WashType.class);
                if (MyConstant.listNotNull(washTypeList)) {
                    layoutServerContent.setVisibility(View.VISIBLE);
                    initListView(myListView, washTypeList);
                }
            }
        }
        //公开订单且有联系人信息时，联系人信息和备注一起显示
        if (serverOrder.isPublicity() && !TextUtils.isEmpty(job.getParticular())) {
            // The contact text and the notes are joined by a double hyphen.
            job_info_extra.setText(job.getParticular() + "--" + job.getExtraInfo());
        } else {
            job_info_extra.setText(job.getExtraInfo());
        }
        jobType.setText(job.getJobStyle());
        //IsPay 1是已支付
        if (job.getIsPay() == 1) {
            tvOrderCode.setText("订单编号:  " + job.getUniqueNum());
            tvPayType.setText("支付方式:  " + getPayStyleStr(job.getPayStyle()));
            layoutOrderInfo.setVisibility(View.VISIBLE);
        } else {
            layoutOrderInfo.setVisibility(View.GONE);
        }
        //已登录状态下获取订单状态
        if (isLogin(true)) {
            getOrderState(id);
        } else {
            // With no user logged in no state request is sent, so no response would stop the
            // spinner; it is stopped here.
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /*
    * 返回支付方式的字符串
    * **/
    public String getPayStyleStr(String payStyle) {
        String payStyleStr;
        switch (payStyle) {
            case "zfb":
                payStyleStr = "支付宝";
                break;
            case "wx":
                payStyleStr = "微信";
                break;
            case "wallet":
                payStyleStr = "余额";
                break;
            default:
                payStyleStr = "支付宝";
                break;
        }
        return payStyleStr;
    }

    /**
     * 获取用户电话
     */
    private void getServerPhone() {
        // The response comes back under request code 1, where only the service user's real name is
        // shown.
        RequestParams params = MyApplication.getDefaultRequestParams("mobileGetOrderPhone");
        params.addBodyParameter("orderId", "" + job.getId());
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
    }


    @Override
    public void onRequestFinished(boolean isError, String result, int requestCode) {

        super.onRequestFinished(isError, result, requestCode);
        switch (requestCode) {
            case 1:
                if (!isError) {

                    OrderConn conn = JsonUtil.getObjectFromString(result, OrderConn.class);
                    serverName.setText("服务用户:  " + conn.getRealName());
                    serverName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    layoutServerInfo.setVisibility(View.VISIBLE);

                } else {
                    layoutServerInfo.setVisibility(View.GONE);
                }

                break;

            case 2:
                // Logged in, the spinner is stopped by a state response (request code 2), and only
                // when a pull-to-refresh started it.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (!isError) {

                    OrderState os = JsonUtil.getObjectFromString(result, OrderState.class);
                    if (MyConstant.objectNotNull(os)) {
                        List<OrderState.HissBean> hissList = os.getHiss();
                        if (MyConstant.listNotNull(hissList)) {
                            // The last history entry is the current state; its text becomes the
                            // button label, which initBottomButton may then overwrite.
                            btn.setText(hissList.get(hissList.size() - 1).getStateInfo());

                            initBottomButton(hissList);

                            //状态码大于3时获取服务用户的电话
                            if (hissList.get(hissList.size() - 1).getStateCode() > 3) {
                                getServerPhone();
                            }

                        } else {
                            // An empty history hides the whole action area.
                            layoutAction.setVisibility(View.GONE);
                        }
                    }


                }
                break;

        }
    }

    /**
     * xUtils binds clicks on these six views: the address views start navigation and the phone
     * views dial through call.
     */
    @Event({R.id.phone_start, R.id.phone_end, R.id.job_info_loc_start, R.id.job_info_loc_end, R.id.phone_single, R.id.tv_address_single})
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.job_info_loc_start:
                // The cached "locations" object supplies the device position as the navigation
                // start; without it only a toast is shown.
                Locations lo = (Locations) ACache.get(getActivity()).getAsObject("locations");
                if (MyConstant.objectNotNull(lo)) {
                    Poi startPoint = new Poi(lo.getAddress(), new LatLng(lo.getLat(), lo.getLon()), "");
                    // parseDouble throws if the job's start coordinates are missing or not
                    // numeric.
                    Poi endPoint = new Poi(job.getStartAddr(), new LatLng(Double.parseDouble(job.getStartLat()), Double.parseDouble(job.getStartLng())), "");
                    startSelfGuid(startPoint, endPoint);
                } else {
                    ToastUtil.showToast(getActivity(), "位置信息获取失败");
                }
                break;
            case R.id.job_info_loc_end:
                // The end-address click routes from the order's start point to its end point, not
                // from the device position, so both addresses are required.
                if (!TextUtils.isEmpty(job.getStartAddr()) && !TextUtils.isEmpty(job.getEndAddr())) {
                    Poi startPoint = new Poi(job.getStartAddr(), new LatLng(Double.parseDouble(job.getStartLat()), Double.parseDouble(job.getStartLng())), "");
                    Poi endPoint = new Poi(job.getEndAddr(), new LatLng(Double.parseDouble(job.getEndLat()), Double.parseDouble(job.getEndLng())), "");
                    startSelfGuid(startPoint, endPoint);
                } else {
                    ToastUtil.showToast(getActivity(), "位置信息获取失败");
                }
                break;
            case R.id.phone_start:
                call(job.getSenderPhone());
                break;
            case R.id.phone_end:
                call(job.getParticular());
                break;
            case R.id.tv_address_single:
                Locations los = (Locations) ACache.get(getActivity()).getAsObject("locations");
                if (MyConstant.objectNotNull(los)) {
                    // For the single address the destination prefers the start address and falls
                    // back to the end address; with neither, a toast is shown.
                    if (!TextUtils.isEmpty(job.getStartAddr())) {
                        Poi startPoint = new Poi(los.getAddress(), new LatLng(los.getLat(), los.getLon()), "");
                        Poi endPoint = new Poi(job.getStartAddr(), new LatLng(Double.parseDouble(job.getStartLat()), Double.parseDouble(job.getStartLng())), "");
                        startSelfGuid(startPoint, endPoint);
                    } else if (!TextUtils.isEmpty(job.getEndAddr())) {
                        Poi startPoint = new Poi(los.getAddress(), new LatLng(los.getLat(), los.getLon()), "");
                        Poi endPoint = new Poi(job.getEndAddr(), new LatLng(Double.parseDouble(job.getEndLat()), Double.parseDouble(job.getEndLng())), "");
                        startSelfGuid(startPoint, endPoint);
                    } else {
                        ToastUtil.showToast(getActivity(), "地址坐标不存在");
                    }
                } else {
                    ToastUtil.showToast(getActivity(), "位置信息获取失败");

                }
                break;
            case R.id.phone_single:
                call(job.getSenderPhone());
                break;
        }
    }


    /**
     * Only the coordinates of the two Pois reach BNGuideActivity, as the "sNode" and "eNode"
     * extras; the names are dropped.
     */
    private void startSelfGuid(Poi startPoint, Poi endPoint) {

        NaviLatLng sNode = new NaviLatLng(startPoint.getCoordinate().latitude, startPoint.getCoordinate().longitude);
        NaviLatLng eNode = new NaviLatLng(endPoint.getCoordinate().latitude, endPoint.getCoordinate().longitude);

        Intent intent = new Intent(getActivity(), BNGuideActivity.class);
        intent.putExtra("sNode", sNode);
        intent.putExtra("eNode", eNode);
        startActivity(intent);


    }


    /**
     * Builds the Banner list together with a parallel array of full image URLs at the same
     * indices, so a clicked banner's index can open ImagePagerActivity at that image.
     */
    private void initLunboView(BannerAutoPlayerView slideShowView, List<String> adImgs) {
        //设置是否自动重新加载
        slideShowView.setIsOpenReset(false);
        //设置是否自动播放
        slideShowView.setAutoPlay(false);
        slideShowView.setIsDisplaySign(true);
        //设置图片显示样式
        slideShowView.setOriginalImg(true);
        //构建轮播数据和大图地址数组
        int size = adImgs.size();
        final String[] pathArray = new String[size];
        final List<Banner> banners = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            Banner banner = new Banner();
            banner.setImage(adImgs.get(i));
            banners.add(banner);
            pathArray[i] = MyApplication.getFullImageURL(adImgs.get(i));

        }
        //存入数据、显示控件
        slideShowView.setBannerList(banners);

        slideShowView.setOnImageViewClick(new BannerAutoPlayerView.OnImageViewClick() {
            @Override
            public void imageViewClick(Banner banner) {

                // The loop goes through every image, so with duplicate paths the last match wins;
                // if nothing matches, the first image opens.
                int position = 0;

                for (int i = 0; i < adImgs.size(); i++) {
                    if (banner.getImage().equals(banners.get(i).getImage())) {
                        position = i;
                    }
                }
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putExtra("image_urls", pathArray);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
        slideShowView.initData();
    }


    /**
     * Reads the current login name without a check of its own, so callers must make sure a user is
     * logged in; the response goes to request code 2.
     */
    private void getOrderState(String id) {
        RequestParams params = MyApplication.getDefaultRequestParams("mobilQueryJobStateHis");
        params.addBodyParameter("orderId", id);
        params.addBodyParameter("userName", MyApplication.getCurrentLoginInfo().name);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 2));

    }

    /**
     * Maps the newest state code to the button: codes 0–2 offer snatching, 3 may offer it again, 4
     * offers departure, 5 offers arrival, and any other code hides the action area.
     */
    private void initBottomButton(List<OrderState.HissBean> hissList) {
        OrderState.HissBean hissBean = hissList.get(hissList.size() - 1);
        layoutAction.setVisibility(View.VISIBLE);
        switch (hissBean.getStateCode()) {
            //0 1 2
            case 0:
            case 1:
            case 2:
                openQiangDanMode();
                break;

            //3
            case 3:
                // At code 3 the button is disabled if the current user appears in the history or
                // at least three code-3 entries exist. E.g. codes [0,3,3] from other users give a
                // count of 2, so snatching is still offered; [0,3,3,3] disables it.
                boolean isHolder = isHolderOrder(hissList);
                int count = getStateCount(hissList);
                if (isHolder || count >= 3) {
                    btn.setText("等待用户选择服务人员");
                    btn.setVisibility(View.VISIBLE);
                    btn.setEnabled(false);
                } else {
                    openQiangDanMode();
                }

                break;

            //4
            case 4:
                openHadGoMode();
                break;

            //5
            case 5:
                openReachToMode();
                break;

            default:
                layoutAction.setVisibility(View.GONE);
        }
    }

    private void openQiangDanMode() {
        btn.setText("抢单");
        btn.setVisibility(View.VISIBLE);
        btn.setEnabled(true);
        // Each call replaces the previous click listener; isServer(true) must pass before the
        // snatch request is sent.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isServer(true)) {
                    goQiangDan(id);
                }
            }
        });
    }

    private void openHadGoMode() {

        btn.setText("已出发");
        btn.setVisibility(View.VISIBLE);
        btn.setEnabled(true);
        // Reports departure through updateState; the history query that follows moves the button
        // on to the code 5 action.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isServer(true))
                    updateState("大圣已出发");
            }
        });
    }

    private void updateState(final String content) {
        // This request carries login info; on failure nothing is redrawn and the button keeps its
        // current action.
        RequestParams requestParams = MyApplication.getDefaultRequestParamsWithLoginInfo("mobilSendJobStateHis");
        requestParams.addBodyParameter("orderId", id);
        requestParams.addBodyParameter("stateInfo", content);
        MyApplication.sendPostRequest(requestParams, new MyCallBack(context, new MyCallBack.HttpCallbackResult() {
            @Override
            public void onRequestFinished(boolean isError, String result) {
                if (!isError) {
                    // The history is queried again after a successful update, so the button moves
                    // on to the next state; the progress page (ServerOrderStateFragment) follows.
                    getOrderState(id);
                    // ORderStateEvent tells other listeners that this order's state changed.
                    EventBus.getDefault().post(new ORderStateEvent(id));
                }
            }
        }));

    }

    private void openReachToMode() {

        btn.setText("已到达");
        btn.setVisibility(View.VISIBLE);
        btn.setEnabled(true);
        // Reports arrival through updateState, in the same way as the departure button.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isServer(true))
                    updateState("大圣已到达");
            }
        });
    }


    /**
     * 抢单
     */
    private void goQiangDan(final String id) {
        // On success a toast is shown and the history is fetched again, so initBottomButton can
        // disable the button once this user shows up in a code-3 entry.
        RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileSnatchOrder");
        params.addBodyParameter("orderId", id);
        MyApplication.sendPostRequest(params, new MyCallBack(getActivity(), new MyCallBack.HttpCallbackResult() {
            @Override
            public void onRequestFinished(boolean isError, String result) {
                if (!isError) {
                    ToastUtil.showToast(context, "抢单成功");
                    getOrderState(id);
                }

            }
        }));

    }

    /**
     * Returns true when any state text contains the logged-in user's name; the match is by
     * substring. With no user logged in it returns false.
     */
    private boolean isHolderOrder(List<OrderState.HissBean> hissList) {

        boolean isHolder = false;
        if (MyApplication.isLogin()) {
            for (OrderState.HissBean hb : hissList) {
                //判断当前用户是否已抢过这个订单
                if (hb.getStateInfo().contains(MyApplication.getCurrentLoginInfo().name)) {
                    isHolder = true;
                }
            }
        }
        return isHolder;
    }

    /**
     * Counts code-3 entries across the whole history, not only the newest entry; an empty list
     * gives 0.
     */
    private int getStateCount(List<OrderState.HissBean> hissList) {
        int count = 0;
        for (OrderState.HissBean hb : hissList) {
            if (hb.getStateCode() == 3) {
                count++;
            }
        }
        return count;
    }


    private void initListView(MyListView myListView, List<WashType> washTypeList) {

        // Each WashType row shows its name, its count with the "件" suffix and its current price
        // after "￥".
        myListView.setAdapter(new CommonAdapter<WashType>(getActivity(), R.layout.order_pager_goods_item, washTypeList) {

            @Override
            protected void convert(ViewHolder viewHolder, WashType item, int position) {
                TextView goodsName = viewHolder.getView(R.id.tv_goods_name);
                TextView goodsCount = viewHolder.getView(R.id.tv_goods_count);
                TextView goodsPrice = viewHolder.getView(R.id.tv_goods_price);
                goodsName.setText(item.getName());
                goodsCount.setText(item.getCount() + "件");
                goodsPrice.setText("￥" + item.getCurrentPrice());
            }
        });


    }


}
