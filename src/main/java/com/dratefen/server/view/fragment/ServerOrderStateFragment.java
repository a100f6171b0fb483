/*
 * Shows a service order's progress to the worker as a five-step list, along with the job's
 * addresses, a navigation button, a customer-service call and the amount the user paid.
 * getInstance packs the order id and a ServerOrder into arguments, and onCreate reads them back
 * and registers for EventBus. onCreateView fills the address area and asks the server for the
 * state history. The reply arrives in onRequestFinished, which maps the latest history code to one
 * highlighted row, builds the list adapter once, and refills its shared backing list on later
 * replies. Buttons on the highlighted row send state updates that re-query the history on success,
 * and an ORderStateEvent triggers the same query.
 */
package com.dratefen.server.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.model.NaviLatLng;
import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.OrderState;
import com.dratefen.server.entity.OrderStateViewItem;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.event.ORderStateEvent;
import com.dratefen.server.event.RefreshEvent;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.PhonCallUtil;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.MyListView;
import com.dratefen.server.view.activity.BNGuideActivity;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_order_state)
public class ServerOrderStateFragment extends BaseFragment {
    /**
     * Parallel tables indexed by row 0 to 4. initOrderState reads entry i of each table for row i,
     * so all three must keep five entries in the same order. The last button text is empty, which
     * hides the button when that row is highlighted.
     */
    private final static String[] orderStateNames = {"用户已付款","我已出发","我已到达","我已完成","用户确认"};
    private final static String[] orderStateIntros = {"用户已向平台支付完成，确认你为他的大圣","请先致电用户确认地址与时间地点后点击出发\"我已出发\"","到达地点后点击\"我已到达\"","任务完成后与用户确认\"我已完成\"等待用户确认","用户确认订单完成，平台将订单金额转入你的账户"};
    private final static String[] orderStateButtonTexts = {"联系用户","我已出发","我已到达","我已完成",""};
    @ViewInject(R.id.lv_order_state)
    MyListView   listView;
    @ViewInject(R.id.tv_call_kefu)
    TextView callKeFu;
    @ViewInject(R.id.tv_guid_start)
    TextView startGuid;
    @ViewInject(R.id.tv_address_first)
    TextView firstAddress;
    @ViewInject(R.id.tv_address_second)
    TextView secondAddress;
    @ViewInject(R.id.layout_second_address)
    LinearLayout  layoutSecondAddress;
    @ViewInject(R.id.tv_income_tip)
    TextView incomeTip;
    /**
     * Order id taken from the arguments; used by the state query and by both update requests.
     */
    private String id ="";
    ServerOrder serverOrder = null;
    /**
     * The same list instance the adapter holds. Later replies clear and refill it rather than
     * replacing it, so notifyDataSetChanged sees the new rows.
     */
    List<OrderStateViewItem> orderStateViewItemList = null;
    /**
     * Stays null until the first successful state reply. Whether it is null decides between
     * building the list and refreshing it.
     */
    CommonAdapter adpater =null;
    Activity context;
    /**
     * The latest phone picker. The picker's listeners dismiss whatever this field holds when they
     * run.
     */
    PopupWindow popWindow = null;


    /**
     * Creates a fragment carrying the order id under "id" and the order under "pj". onCreate reads
     * the same two keys back, so they must stay in step.
     */
    public static ServerOrderStateFragment getInstance(String id, ServerOrder serverOrder) {
        ServerOrderStateFragment secondTab = new ServerOrderStateFragment();
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putParcelable("pj", serverOrder);
        secondTab.setArguments(b);
        return secondTab;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        id = getArguments().getString("id");
        serverOrder = getArguments().getParcelable("pj");
        // Registered here and unregistered in onDestroy, so an ORderStateEvent can reach this
        // fragment for its whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);

    }

    /**
     * Builds five fresh rows from the tables and marks as checked only the row whose index equals
     * checkIndex. An index outside 0–4, such as 5, leaves every row unchecked.
     */
    private List<OrderStateViewItem> initOrderState(int checkIndex){
        List<OrderStateViewItem> orderStateViewItemList = new ArrayList<OrderStateViewItem>(5);
        for(int i = 0;i<5;i++){
            OrderStateViewItem orderStateViewItem = new OrderStateViewItem();
            orderStateViewItem.setStateName(orderStateNames[i]);
            orderStateViewItem.setIntro(orderStateIntros[i]);
            orderStateViewItem.setButtonText(orderStateButtonTexts[i]);
            orderStateViewItem.setChecked(i==checkIndex);
            orderStateViewItemList.add(i,orderStateViewItem);
        }
        return  orderStateViewItemList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateEvent(ORderStateEvent event) {
        getOrderState(event.orderId);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The address area, buttons and income text need the parcelled order; without it they keep
        // their layout defaults.
        if(MyConstant.objectNotNull(serverOrder)){
                 initView(serverOrder);
        }
        // The history query runs only when the login check passes, and getOrderState checks login
        // again before sending.
        if(isLogin(true)){
            getOrderState(id);
        }
    }

    private void initView(ServerOrder serverOrder){
        // Chooses what the two address rows show. With both addresses, start goes in the first row
        // and end in the second. With one address, it goes in the first row and the second row is
        // hidden. With none, both rows are hidden.
        if(!TextUtils.isEmpty(serverOrder.getJob().getEndAddr())&&!TextUtils.isEmpty(serverOrder.getJob().getStartAddr())){
            firstAddress.setText(serverOrder.getJob().getStartAddr());
            layoutSecondAddress.setVisibility(View.VISIBLE);
            secondAddress.setText(serverOrder.getJob().getEndAddr());
        }else if(!TextUtils.isEmpty(serverOrder.getJob().getEndAddr())&&TextUtils.isEmpty(serverOrder.getJob().getStartAddr())){
            firstAddress.setText(serverOrder.getJob().getEndAddr());
            layoutSecondAddress.setVisibility(View.GONE);
        }else if(TextUtils.isEmpty(serverOrder.getJob().getEndAddr())&&!TextUtils.isEmpty(serverOrder.getJob().getStartAddr())){
            firstAddress.setText(serverOrder.getJob().getStartAddr());
            layoutSecondAddress.setVisibility(View.GONE);
        }else{
            firstAddress.setVisibility(View.GONE);
            layoutSecondAddress.setVisibility(View.GONE);
        }

        // The customer-service number comes from the string resource kefu.
        callKeFu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(getString(R.string.kefu));
            }
        });
        startGuid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation route mirrors the address cases: start to end when both exist,
                // otherwise from the current location to whichever single address exists. The
                // single-address cases need a current location, else a toast is shown. Coordinates
                // are stored as strings, and Double.parseDouble throws on null or malformed
                // values.
                ServerOrder.JobBean job = serverOrder.getJob();
                Locations locations =  MyApplication.getCurrentLocation();
                if(!TextUtils.isEmpty(job.getStartAddr())&&!TextUtils.isEmpty(job.getEndAddr())){
                    Poi  startPoint  = new   Poi(job.getStartAddr(),new LatLng(Double.parseDouble(job.getStartLat()),Double.parseDouble(job.getStartLng())),"" );
                    Poi  endPoint  = new   Poi(job.getEndAddr(),new LatLng(Double.parseDouble(job.getEndLat()),Double.parseDouble(job.getEndLng())),"" );
                    startSelfGuid(startPoint,endPoint);
                }else if(TextUtils.isEmpty(job.getStartAddr())&&!TextUtils.isEmpty(job.getEndAddr())&& MyConstant.objectNotNull(locations)){
                    Poi  startPoint  = new   Poi(locations.getAddress(),new LatLng(locations.getLat(),locations.getLon()),"" );
                    Poi  endPoint  = new   Poi(job.getEndAddr(),new LatLng(Double.parseDouble(job.getEndLat()),Double.parseDouble(job.getEndLng())),"" );
                    startSelfGuid(startPoint,endPoint);
                }else if(!TextUtils.isEmpty(job.getStartAddr())&&TextUtils.isEmpty(job.getEndAddr())&& MyConstant.objectNotNull(locations)){
                    Poi  startPoint  = new   Poi(locations.getAddress(),new LatLng(locations.getLat(),locations.getLon()),"" );
                    Poi  endPoint  = new   Poi(job.getStartAddr(),new LatLng(Double.parseDouble(job.getStartLat()),Double.parseDouble(job.getStartLng())),"" );
                    startSelfGuid(startPoint,endPoint);
                }else{
                    ToastUtil.showToast(getActivity(),"地址信息获取失败");
                }

            }
        });

        // The amount is parsed as an integer and shown in yuan with two decimals, e.g. "1999" shows
        // 19.99. A non-integer string throws NumberFormatException.
        incomeTip.setText("用户已支付"+new DecimalFormat("0.00").format(Integer.parseInt(serverOrder.getJob().getMoney()) / 100.0)+"元到平台，订单完成后转到您的账户");
    }

    /**
     * Converts the two Poi coordinates to NaviLatLng and passes them to BNGuideActivity as the
     * "sNode" and "eNode" extras. Only the coordinates travel; the Poi names are dropped.
     */
    private void startSelfGuid(  Poi  startPoint ,Poi  endPoint ){
        NaviLatLng sNode = new NaviLatLng(startPoint.getCoordinate().latitude,startPoint.getCoordinate().longitude);
        NaviLatLng eNode = new NaviLatLng(endPoint.getCoordinate().latitude,endPoint.getCoordinate().longitude);
        Intent intent = new Intent(getActivity(), BNGuideActivity.class);
        intent.putExtra("sNode", sNode);
        intent.putExtra("eNode", eNode );
        startActivity(intent);
    }

    /**
     * Posts the history query with request code 1, which onRequestFinished dispatches on. If the
     * user is not logged in, nothing is sent and the list stays as it is.
     */
    private void getOrderState(String id){
        RequestParams  params = MyApplication.getDefaultRequestParams("mobilQueryJobStateHis");
        params.addBodyParameter("orderId",id);
        if(MyApplication.isLogin()){
            params.addBodyParameter("userName", MyApplication.getCurrentLoginInfo().name);
            MyApplication.sendPostRequest(params,new MyHttpRequestCallBack(this,1));
        }
    }

    /**
     * Receives replies from the MyHttpRequestCallBack created in getOrderState, after the base
     * class has handled them.
     */
    @Override
    public void onRequestFinished(boolean isError, String response,int requestCode) {
        super.onRequestFinished(isError, response,requestCode);
        // Only code 1 is handled. An error, an unparsable reply or an empty history leaves the
        // current list unchanged.
        switch (requestCode){
            case 1:
                if(!isError){
                    OrderState  os = JsonUtil.getObjectFromString(response,OrderState.class);
                    if(MyConstant.objectNotNull(os)&&MyConstant.listNotNull(os.getHiss())){
                        int checkIndex;
                        // Maps the latest state code to the highlighted row: 4 to row 1, 5 to row
                        // 2, 6 to row 3, and 7 to 5, which highlights no row. Code 14 maps to row
                        // 4, or to 5 if some history entry has code 7. Anything else, including -1
                        // from an all-13 history, highlights row 0. For example, history codes 4,
                        // 5, 13 yield 5 and so row 2.
                        switch (getStateCode(os.getHiss())){
                            case 4:
                                checkIndex = 1;
                                break;
                            case 5:
                                checkIndex = 2;
                               break;
                            case 6:
                                checkIndex = 3;
                               break;
                            case 7:
                                checkIndex = 5;
                                break;
                            case 14:
                                boolean isSure = isUserSure(os.getHiss());
                                if(isSure){
                                    checkIndex = 5;
                                }else{
                                    checkIndex = 4;
                                }
                                break;
                            default:
                                checkIndex = 0;
                                break;
                        }
                        // The first reply builds the adapter around orderStateViewItemList; later
                        // replies reuse it.
                        if(adpater == null){
                            orderStateViewItemList = initOrderState(checkIndex);
                            // convert runs for every visible row, including recycled views, so
                            // each branch resets the row background, the text colors and the
                            // button visibility.
                            adpater = new CommonAdapter<OrderStateViewItem>(context, R.layout.item_state, orderStateViewItemList) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final OrderStateViewItem item, final int position) {
                                TextView stateName = viewHolder.getView(R.id.tv_state_name);
                                TextView staeIntro = viewHolder.getView(R.id.tv_state_intro);
                                final TextView button = viewHolder.getView(R.id.btn_action);
                                // Highlighted row: white text on the primary color, with its
                                // button shown only if the row has button text.
                                if(item.isChecked()){
                                    stateName.setTextColor(Color.WHITE);
                                    staeIntro.setTextColor(Color.WHITE);
                                    button.setTextColor(Color.WHITE);
                                    if(!TextUtils.isEmpty(item.getButtonText())){
                                        button.setVisibility(View.VISIBLE);
                                        button.setText(item.getButtonText());
                                        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_order_state));
                                    }else{
                                        button.setVisibility(View.GONE);
                                    }
                                    viewHolder.getConvertView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // position is the row index. Row 0 calls the user,
                                            // rows 1–3 send a state change. Clicks on row 4 do
                                            // nothing here.
                                            switch (position){
                                                case 0:
                                                    call(serverOrder.getJob().getSenderPhone());
                                                    break;
                                                case 1:
                                                    updateState("大圣已出发");
                                                    break;
                                                case 2:
                                                    updateState("大圣已到达");
                                                    break;
                                                case 3:
                                                    updateStateComplete();
                                                    break;
                                            }
                                        }
                                    });

                                }else {
                                    // Rows that are not highlighted use dark text. Only row 0
                                    // keeps a button, an always-enabled call-the-user button, so
                                    // the user can be called at any stage. The other rows hide
                                    // their button.
                                    stateName.setTextColor(Color.parseColor("#333333"));
                                    staeIntro.setTextColor(Color.parseColor("#666666"));
                                    if(position ==0){
                                        button.setTextColor(getResources().getColor(R.color.colorPrimary));
                                        button.setVisibility(View.VISIBLE);
                                        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_new_state_btn));
                                        button.setEnabled(true);
                                        button.setText("致电用户");
                                        button.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Gathers the numbers to offer. When the particular
                                                // field is all digits, both it and the sender phone
                                                // are offered; otherwise only whichever of the two
                                                // is usable. One number dials directly, and two open
                                                // the picker, which expects exactly two entries.
                                                if (MyConstant.objectNotNull(serverOrder) && MyConstant.objectNotNull(serverOrder.getJob())) {
                                                    String[] phones = null;
                                                    if (!TextUtils.isEmpty(serverOrder.getJob().getSenderPhone()) && !TextUtils.isEmpty(serverOrder.getJob().getParticular())&&isNumeric(serverOrder.getJob().getParticular())){
                                                            phones= new String[2];
                                                            phones[0]=serverOrder.getJob().getSenderPhone();
                                                            phones[1]=serverOrder.getJob().getParticular();
                                                    }else if(!TextUtils.isEmpty(serverOrder.getJob().getSenderPhone())){
                                                        phones= new String[1];
                                                        phones[0]=serverOrder.getJob().getSenderPhone();
                                                    }else if(!TextUtils.isEmpty(serverOrder.getJob().getParticular())&&isNumeric(serverOrder.getJob().getParticular())){
                                                        phones= new String[1];
                                                        phones[0]=serverOrder.getJob().getParticular();
                                                    }
                                                    if (phones != null && phones.length > 0) {
                                                        if (phones.length == 1) {
                                                            call(phones[0]);
                                                        } else {
                                                            showPopupWindow(button, phones);
                                                        }
                                                    } else {
                                                        ToastUtil.showToast(mContext, "暂无电话");
                                                    }
                                                } else {
                                                    ToastUtil.showToast(mContext, "暂无电话");
                                                }

                                            }
                                        });
                                    }else{
                                        button.setVisibility(View.GONE);
                                    }
                                    viewHolder.getConvertView().setBackgroundColor(Color.WHITE);
                                }
                                stateName.setText(item.getStateName());
                                staeIntro.setText(item.getIntro());
                            }
                        };
                            listView.setAdapter(adpater);
                        }else{
                            // Refills the list in place rather than reassigning it, because the
                            // adapter keeps a reference to this list.
                            orderStateViewItemList.clear();
                            orderStateViewItemList.addAll(initOrderState(checkIndex));
                            adpater.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Returns true when every character is a digit. The pattern [0-9]* also matches the empty
     * string, so callers check for emptiness first. A null argument throws.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Returns true if any history entry has state code 7, wherever it sits. The loop keeps going
     * after a match, which does not change the result.
     */
    private boolean isUserSure(List<OrderState.HissBean> hissList){
        boolean userSure = false;
        for(OrderState.HissBean hissBean:hissList){
            if(hissBean.getStateCode()==7){
                userSure = true;
            }
        }
        return userSure;
    }

    /**
     * Takes the state code of the last history entry, treating the list as oldest first. When that
     * entry is 13, it falls back to the latest non-13 code; for example, 4, 13, 13 gives 4. The
     * list must be non-empty, which onRequestFinished checks before calling.
     */
    private  int getStateCode(List<OrderState.HissBean> hissList){
        int stateCode = 0;
        OrderState.HissBean hissBean = hissList.get(hissList.size() - 1);
        if (hissBean.getStateCode() == 13) {
            stateCode = getIndexStateCOdeNO13(hissList);
        } else {
            stateCode = hissBean.getStateCode();
        }
        return stateCode;
    }

    // Latest state code in the history that is not 13, or -1 if there is none
    private int getIndexStateCOdeNO13(List<OrderState.HissBean> hissList) {
        // Scans backwards from the newest entry and stops at the first code that is not 13.
        int stateCode = -1;
        for (int i = hissList.size() - 1; i > -1; i--) {
            if (hissList.get(i).getStateCode() != 13) {
                stateCode = hissList.get(i).getStateCode();
                break;
            }
        }
        return stateCode;
    }


    /**
     * Posts a state text for this order with login info attached. On success it re-queries the
     * history, so the highlighted row moves, and broadcasts RefreshEvent(0). A failure changes
     * nothing.
     */
    private void updateState(String content) {
        RequestParams requestParams = MyApplication.getDefaultRequestParamsWithLoginInfo("mobilSendJobStateHis");
        requestParams.addBodyParameter("orderId", id);
        requestParams.addBodyParameter("stateInfo", content);
        MyApplication.sendPostRequest(requestParams, new MyCallBack(context, new MyCallBack.HttpCallbackResult() {
            @Override
            public void onRequestFinished(boolean isError, String response) {
                if (!isError) {
                    getOrderState(id);
                    // The detail page (ServeOrderDetailFragment) follows.
                    EventBus.getDefault().post(new RefreshEvent(0));
                }
            }
        }));
    }


    /**
     * Final step: sends the order id as "jobid", with isSnatcherSend set to "1", to the order-end
     * endpoint. Success follows the same refresh path as updateState.
     */
    private void updateStateComplete() {
        RequestParams requestParams = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileOrderEnd");
        requestParams.addBodyParameter("jobid", id);
        requestParams.addBodyParameter("isSnatcherSend", "1");
        MyApplication.sendPostRequest(requestParams, new MyCallBack(context, new MyCallBack.HttpCallbackResult() {
            @Override
            public void onRequestFinished(boolean isError, String response) {
                if (!isError) {
                    getOrderState(id);
                    // The detail page (ServeOrderDetailFragment) follows.
                    EventBus.getDefault().post(new RefreshEvent(0));
                }
            }
        }));
    }

    /**
     * Opens a full-screen picker at the bottom of the window listing two numbers. initPop runs
     * before showing, so the texts and listeners are in place when it appears.
     */
    protected void showPopupWindow(View parent, String[] phones) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_select_photo, null);
        // The match-parent size makes the inflated root cover the screen, so a tap on its empty
        // area reaches the root's dismiss listener.
        popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        initPop(view, phones);
        // 设置动画效果
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // 设置点击popupwindow外屏幕其它部分弹出框消失
        popWindow.setFocusable(true);
        // 点击空白处时，隐藏掉pop窗口
        popWindow.setOutsideTouchable(true);
        // 设置popupwindow的背景
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 显示
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Reuses the layout's two text rows for phones[0] and phones[1], so phones needs at least two
     * entries.
     */
    private void initPop(View view, final String[] phones) {
        TextView photograph = (TextView) view.findViewById(R.id.photograph);
        TextView albums = (TextView) view.findViewById(R.id.albums);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);

        photograph.setText(phones[0]);
        albums.setText(phones[1]);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        // A tap on either number dismisses the popup before dialing through PhonCallUtil; the root
        // view and cancel only dismiss.
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                PhonCallUtil
                        .call(getActivity(), phones[0]);
            }
        });

        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                PhonCallUtil
                        .call(getActivity(), phones[1]);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
            }
        });
    }

}
