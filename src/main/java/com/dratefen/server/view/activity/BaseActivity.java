/*
 * Serves as the shared base for the app's activities: title-bar back buttons, load and progress
 * views, login and service-role checks, photo picking, navigation launch, emoji-blocking input
 * filters and confirmed phone calls. While an activity is started it listens for a local push
 * broadcast; 7000 ms later a new-job message is queued, read aloud through the shared
 * ListenerOrder, and shown as a dialog when speech begins, with the queue trimmed when speech
 * completes. onCreate sets up speech and joins ActivityCollector, onStart and onStop pair the
 * receiver registration, and onDestroy cancels pending pushes and frees speech once no activity is
 * left. The role checks chain: isServer builds on isLogin, and isOpen and openGpsService build on
 * isServer.
 */
package com.dratefen.server.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.PushMsg;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.event.HomeRefreshEvent;
import com.dratefen.server.services.DaemonService;
import com.dratefen.server.services.GpsService;
import com.dratefen.server.utils.common.ActivityCollector;
import com.dratefen.server.utils.common.FunctionPhotoConfigUtil;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.ListenerOrder;
import com.dratefen.server.utils.common.LoadViewHelper;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.PhonCallUtil;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.CustomAlertDialogFragment;
import com.dratefen.server.utils.dialogs.OwnProgressFragmentDialog;
import com.dratefen.server.utils.dialogs.QiangDanDialogFragment;
import com.dratefen.server.utils.dialogs.ShowProgressDialogUtil;
import com.dratefen.server.utils.permission.DefaultRationale;
import com.dratefen.server.utils.permission.PermissionSetting;
import com.yanzhenjie.permission.Rationale;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, MyHttpRequestCallBack.HttpCallbackResult {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Stays null until initLoadViewHelper runs, so reStore must only be called after that.
     */
    protected LoadViewHelper loadViewHelper = null;
    ListenerOrder mTtsManager = null;
    /**
     * FIFO of new-job orders waiting to be spoken; the head is the order whose dialog opens when
     * speech begins, and it is removed when speech completes.
     */
    List<ServerOrder> speckOrderList = new ArrayList<>();
    /**
     * Dialogs opened for spoken orders; at most the head is dismissed and removed each time a new
     * speech begins, so this list trails speckOrderList by one.
     */
    List<QiangDanDialogFragment> newOrderFragmentList = new ArrayList<>();

    /**
     * A single dialog instance reused by showDialog and closeDialog, so the two calls act on the
     * same fragment.
     */
    private OwnProgressFragmentDialog progressDialog = new OwnProgressFragmentDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils view injection runs first so annotated views are bound before a subclass
        // continues its own onCreate.
        x.view().inject(this);
        // Registering here is what lets onDestroy tell whether this was the last live activity.
        ActivityCollector.getInstance().addActivity(this);
        // ListenerOrder is a shared instance built on the application context. Every activity
        // re-inits it in onCreate; the last activity to go destroys it in onDestroy.
        mTtsManager = ListenerOrder.getInstance(getApplicationContext());
        mTtsManager.init();
        // Built here for subclasses that ask for runtime permissions; both stay null before
        // onCreate.
        mRationale = new DefaultRationale();
        mSetting = new PermissionSetting(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Speech is cut whenever the activity leaves the foreground, so a queued announcement does
        // not keep talking over another screen.
        mTtsManager.stopSpeaking();
    }

    protected Rationale mRationale;
    protected PermissionSetting mSetting;

    /**
     * Shows the loading state at once; call reStore to swap back to the real content.
     */
    protected void initLoadViewHelper(View rootView) {
        loadViewHelper = new LoadViewHelper(rootView);
        loadViewHelper.showLoading();
    }

    protected void reStore() {
        loadViewHelper.restore();
    }

    /**
     * Exists so the title-bar back arrow and any caller share one overridable path to
     * onBackPressed.
     */
    public void goBack() {
        onBackPressed();
    }


    /**
     * Trims the ends, then removes every ASCII space inside, e.g. " 13 8 " gives "138"; tabs
     * between words stay.
     */
    public String getEditTextValue(EditText et) {
        return et.getText().toString().trim().replace(" ", "");
    }

    /**
     * Empty default so subclasses only override it when they register this activity as a click
     * listener.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Sets the four-colour spinner; it does not attach a refresh listener.
     */
    public void initSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onRequestFinished(boolean isError, String message, int requestCode) {
        // Only errors with a non-empty message are shown, and messages containing either listed
        // phrase are kept silent.
        if (isError && !TextUtils.isEmpty(message) && !MyApplication.isEmpty(message)
                && !message.contains("查询失败") && !message.contains("网络异常")) {
            ToastUtil.showToast(BaseActivity.this, message);
        }
    }

    /**
     * The layout must contain R.id.iv_back. The back arrow routes through goBack.
     */
    protected void initGoBack() {
        ImageView goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * Like initGoBack, but also needs R.id.tv_topTittle in the layout for the title text.
     */
    protected void initGoBackWithTittle(String title) {
        TextView tittle = (TextView) findViewById(R.id.tv_topTittle);
        tittle.setText(title);
        ImageView goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * btnShow=false hides the arrow with GONE, yet the click listener is still attached.
     */
    protected void initGoBackWithTittle(String title, boolean btnShow) {
        TextView tittle = (TextView) findViewById(R.id.tv_topTittle);
        tittle.setText(title);
        ImageView goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setVisibility(btnShow ? View.VISIBLE : View.GONE);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    /**
     * Same as the String form, with the title taken from a string resource id.
     */
    protected void initGoBackWithTittle(int strid) {
        TextView tittle = (TextView) findViewById(R.id.tv_topTittle);
        tittle.setText(getString(strid));
        ImageView goBack = (ImageView) findViewById(R.id.iv_back);
        goBack.setVisibility(View.VISIBLE);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The activity leaves the collector before the platform teardown. A push still waiting is
        // dropped, and speech is released last, once no other activity uses it.
        ActivityCollector.getInstance().remove(this);
        super.onDestroy();
        pushHandler.removeCallbacksAndMessages(null);
        if (ActivityCollector.getInstance().getCurrentActivity() == null) {
            mTtsManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    //for receive customer msg from jpush server
    private MessageReceiver mMessageReceiver;
    private Handler pushHandler = new Handler();
    /**
     * A sender must use this exact action string, and put the text under KEY_MESSAGE, for
     * onReceive to accept it.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";

    //注册极光推送receiver
    public void registerMessageReceiver() {
        // A fresh receiver is made on each call and overwrites the field; onStop unregisters only
        // the latest one.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only orders delivery among receivers of an ordered broadcast.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only broadcasts from this app are delivered.
            registerReceiver(mMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mMessageReceiver, filter);
        }
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with another action, or with a null or empty message extra, are ignored.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                final String messge = intent.getStringExtra(KEY_MESSAGE);
                if (!TextUtils.isEmpty(messge)) {
                    // Handling is deferred by 7000 ms. The Handler is bound to the main looper, where
                    // the activity was built, so the delayed work can touch dialogs.
                    pushHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handlePushMessage(messge);
                        }
                    }, 7000);

                }
            }
        }
    }

    /**
     * Messages containing "order_be_snatched" do nothing. A "find_new_pub_job" message is queued
     * and spoken, and "be_selected_as_snatcher" only asks the home screen to refresh.
     */
    private void handlePushMessage(String messge) {
        if (!TextUtils.isEmpty(messge)) {
            // The whole message is parsed once; the job info inside it is a nested JSON string
            // parsed again below.
            PushMsg pushMsg = JsonUtil.getObjectFromString(messge, PushMsg.class);
            if (!messge.contains("order_be_snatched")) {
                if (messge.contains("find_new_pub_job")) {
                    ServerOrder serverOrder = JsonUtil.getObjectFromString(pushMsg.getJobInfo(), ServerOrder.class);
                    if (MyConstant.objectNotNull(serverOrder) && MyConstant.objectNotNull(serverOrder.getJob())) {
                        speckOrderList.add(serverOrder);
                        // Money is read as an integer string and divided by 100 with integer
                        // division, e.g. "2599" is spoken as 25 yuan; the address part may be
                        // empty.
                        String content = getAddressStr(serverOrder) + ",订单金额," + Integer.parseInt(serverOrder.getJob().getMoney()) / 100 + "元" + ",订单分类," + serverOrder.getJob().getJobStyle();
                        if (mTtsManager != null) {
                            // Each new order replaces the listener, but every listener works on
                            // the heads of the two shared lists, not on the order it was created
                            // for.
                            mTtsManager.setSpeckListener(new ListenerOrder.SpeckListener() {
                                @Override
                                public void onSpeakBegin() {
                                    // Worked trace for orders A then B: A begins, no dialog yet,
                                    // so A's dialog opens; A completes and leaves the queue; B
                                    // begins, A's dialog is dismissed and B's opens.
                                    if (MyConstant.listNotNull(newOrderFragmentList)) {
                                        newOrderFragmentList.get(0).dismissAllowingStateLoss();
                                        newOrderFragmentList.remove(0);
                                    }
                                    if (MyConstant.listNotNull(speckOrderList)) {
                                        QiangDanDialogFragment qiangDanDialogFragment = QiangDanDialogFragment.getInstance(speckOrderList.get(0));
                                        // Either button in the dialog cuts the speech that is
                                        // still playing.
                                        qiangDanDialogFragment.setOnActionClick(new QiangDanDialogFragment.ActionClick() {
                                            @Override
                                            public void onQiangDanClick() {
                                                mTtsManager.stopSpeaking();
                                            }

                                            @Override
                                            public void onCloseClick() {
                                                mTtsManager.stopSpeaking();
                                            }
                                        });
                                        // Uses the support fragment manager;
                                        // dismissAllowingStateLoss above avoids a crash if state
                                        // was already saved.
                                        qiangDanDialogFragment.show(getSupportFragmentManager(), "QiangDanDialogFragment");
                                        newOrderFragmentList.add(qiangDanDialogFragment);
                                    }
                                }

                                @Override
                                public void onSpeakPaused() {

                                }

                                @Override
                                public void onSpeckComplete() {
                                    // Removing the head here is what lets the next onSpeakBegin
                                    // show the following order.
                                    if (MyConstant.listNotNull(speckOrderList)) {
                                        speckOrderList.remove(0);
                                    }
                                }
                            });
                            mTtsManager.setContent(content);
                        }
                    } else {
                        if (mTtsManager != null) {
                            // When the job info is missing or won't parse, only a fixed phrase is
                            // spoken and nothing is queued, but the refresh event below is still
                            // posted.
                            mTtsManager.setContent("新订单内容为空");
                        }
                    }
                    // Posted for every new-job message, so subscribers refresh whether or not the
                    // order was spoken.
                    EventBus.getDefault().post(new HomeRefreshEvent());
                } else if (messge.contains("be_selected_as_snatcher")) {
                    EventBus.getDefault().post(new HomeRefreshEvent());
                }
            }

        }
    }

    /**
     * Builds the spoken address: start and end when both are set, one of them when only one is
     * set, or "" when neither is.
     */
    private String getAddressStr(ServerOrder serverOrder) {
        String address = "";
        if (!TextUtils.isEmpty(serverOrder.getJob().getStartAddr()) && !TextUtils.isEmpty(serverOrder.getJob().getEndAddr())) {
            address = "起点," + serverOrder.getJob().getStartAddr() + ",终点," + serverOrder.getJob().getEndAddr();
        } else if (!TextUtils.isEmpty(serverOrder.getJob().getStartAddr()) && TextUtils.isEmpty(serverOrder.getJob().getEndAddr())) {
            address = "起点," + serverOrder.getJob().getStartAddr();
        } else if (TextUtils.isEmpty(serverOrder.getJob().getStartAddr()) && !TextUtils.isEmpty(serverOrder.getJob().getEndAddr())) {
            address = "终点," + serverOrder.getJob().getEndAddr();
        }
        return address;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered each time the activity becomes visible, so push handling follows the started
        // state.
        registerMessageReceiver();
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop to pair with onStart; unregistering a receiver that is
        // not registered throws, so the two calls must stay balanced.
        unregisterReceiver(mMessageReceiver);
        super.onStop();
    }

    /**
     * Converts cents to a two-decimal string, e.g. 12345 gives "123.45" and 5 gives "0.05".
     */
    protected String getMoney(long money) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(Double.valueOf(money) / 100);

    }

    /**
     * The int is passed to Date as milliseconds since the epoch and formatted in the device's
     * default time zone.
     */
    public static String stampToDate(int timestamp) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = timestamp;
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }


    /**
     * Uses the platform fragment manager, not the support one used for order dialogs.
     */
    protected void showDialog() {
        ShowProgressDialogUtil.showProgressDialog(progressDialog, getFragmentManager());
    }


    protected void closeDialog() {
        ShowProgressDialogUtil.closeProDialog(progressDialog);
    }

    /**
     * Returns false when nobody is logged in; with isShowToast it also shows a prompt and opens
     * the login screen.
     */
    protected boolean isLogin(boolean isShowToast) {
        boolean ans = true;
        if (!MyApplication.isLogin()) {
            ans = false;
            if (isShowToast) {
                ToastUtil.showToast(BaseActivity.this, "请登录后操作");
                IntentUtil.startActivity(BaseActivity.this, ShangJiaMessageLoginActivity.class);
            }
        }
        return ans;
    }

    /**
     * Starts the services only for a verified server whose saved working state is open; isOpen may
     * toast when it is closed.
     */
    protected void openGpsService(){
        if (isServer(false)&&isOpen()){
            launchService();
        }
    }

    /**
     * Both services are started in this order; startService on a running service just delivers the
     * intent again.
     */
    private void launchService(){
        Intent daemonIntent = new Intent(this, DaemonService.class);
        startService(daemonIntent);
        Intent gpsIntent = new Intent(this, GpsService.class);
        startService(gpsIntent);
    }


    /**
     * True only when logged in, user info exists and getJoberVerify() equals 1; with isShowToast
     * each failing step explains itself.
     */
    protected boolean isServer(boolean isShowToast) {
        if (isLogin(isShowToast)) {
            UserInfo userInfo = MyApplication.getUserInfo();
            if (MyConstant.objectNotNull(userInfo)) {
                if (userInfo.getJoberVerify() != 1) {
                    if (isShowToast)
                        ToastUtil.showToast(BaseActivity.this, "您还不是服务者");
                    return false;
                }
            } else {
                if (isShowToast)
                    ToastUtil.showToast(BaseActivity.this, "用户信息不存在");
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Non-servers get false with no toast; servers whose "isOpen" preference is false or missing
     * get false with a toast.
     */
    protected boolean isOpen() {
        boolean ans = false;
        if (isServer(false)) {
            // The preference defaults to false, so a server who never stored a value counts as
            // stopped.
            Boolean isOpened = (Boolean) SharedPreferencesUtils.getParam(this, "isOpen", false);
            if (isOpened) {
                ans = true;
            } else {
                ToastUtil.showToast(this, "您当前处于停工状态，不能抢单哦");
            }
        }
        return ans;
    }

    /**
     * Returns false and toasts when NetUtils reports no connection.
     */
    protected boolean isConnected() {
        boolean ans = true;
        if (!NetUtils.isConnected(this)) {
            ToastUtil.showToast(this, "网络链接失败，请检查网络状态");
            ans = false;
        }
        return ans;
    }

    PopupWindow popWindow = null;

    /**
     * The popup fills the screen and sits at the bottom of parent; the popWindow field is
     * overwritten on each call and used by initPop's listeners to dismiss it.
     */
    protected void showPopupWindow(View parent, int maxSize, GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback) {
        LayoutInflater inflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_select_photo, null);
        popWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        initPop(view, maxSize, mOnHanlderResultCallback);
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A non-null background lets the window react to outside touches and the back key.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The layout needs photograph, albums and cancel views; each one dismisses the popup first,
     * then camera and albums start GalleryFinal with the caller's size limit and callback.
     */
    private void initPop(View view, final int maxSize, final GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback) {
        TextView photograph = (TextView) view.findViewById(R.id.photograph);
        TextView albums = (TextView) view.findViewById(R.id.albums);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);
        // Tapping the full-screen root, outside the buttons, also closes the popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                getPicFromCamera(maxSize, mOnHanlderResultCallback);
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
                getPicFromAlbums(maxSize, mOnHanlderResultCallback);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * Request code 1001 marks album picks; maxSize goes into the shared FunctionConfig.
     */
    protected void getPicFromAlbums(int maxSize, GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback) {
        FunctionPhotoConfigUtil functionPhotoConfigUtil = new FunctionPhotoConfigUtil();
        FunctionConfig functionConfig = functionPhotoConfigUtil.getFunctionConfig(this, maxSize);
        GalleryFinal.openGalleryMuti(1001, functionConfig, mOnHanlderResultCallback);
    }

    /**
     * Request code 1000 marks camera shots, using the same config builder as the album path.
     */
    protected void getPicFromCamera(int maxSize, GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback) {
        FunctionPhotoConfigUtil functionPhotoConfigUtil = new FunctionPhotoConfigUtil();
        FunctionConfig functionConfig = functionPhotoConfigUtil.getFunctionConfig(this, maxSize);
        GalleryFinal.openCamera(1000, functionConfig, mOnHanlderResultCallback);
    }

    /**
     * Opens the AMap route page with the given start, optional waypoints and end; the public
     * wrappers below only fix the travel type.
     */
    private void startGuid(Poi startAddress, List<Poi> midPoiList, Poi endAddress, AmapNaviType amapNaviType, INaviInfoCallback iNaviInfoCallback) {
        AmapNaviParams amapNaviParams = new AmapNaviParams(startAddress, midPoiList, endAddress, amapNaviType);
        AmapNaviPage.getInstance().showRouteActivity(this, amapNaviParams, iNaviInfoCallback);
    }

    protected void startDriverGuid(Poi startAddress, List<Poi> midPoiList, Poi endAddress, INaviInfoCallback iNaviInfoCallback) {
        startGuid(startAddress, midPoiList, endAddress, AmapNaviType.DRIVER, iNaviInfoCallback);
    }

    protected void startWalkGuid(Poi startAddress, List<Poi> midPoiList, Poi endAddress, INaviInfoCallback iNaviInfoCallback) {
        startGuid(startAddress, midPoiList, endAddress, AmapNaviType.WALK, iNaviInfoCallback);
    }

    protected void startRideGuid(Poi startAddress, List<Poi> midPoiList, Poi endAddress, INaviInfoCallback iNaviInfoCallback) {
        startGuid(startAddress, midPoiList, endAddress, AmapNaviType.RIDE, iNaviInfoCallback);
    }


    /**
     * Installs both filters and replaces any filters the field already had, including a length
     * limit.
     */
    public void setProhibitEmoji(EditText et) {
        InputFilter[] filters = {getInputFilterProhibitEmoji(), getInputFilterProhibitSP()};
        et.setFilters(filters);
    }

    /**
     * Drops every char getIsEmoji flags, toasting once per dropped char, and returns the rest.
     */
    public InputFilter getInputFilterProhibitEmoji() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning the rebuilt text replaces what was typed; kept chars keep their order.
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!getIsEmoji(codePoint)) {
                        buffer.append(codePoint);
                    } else {
                        ToastUtil.showToast(BaseActivity.this, "不能含有第三方表情");
                        // Skipping the following char after a high surrogate drops both halves of a
                        // surrogate pair together, so an emoji outside the BMP is removed as a unit.
                        if (Character.isHighSurrogate(codePoint)) i++;
                    }
                }
                CharSequence sequence;
                // For styled input, spans from the start of the source range are copied onto the
                // shortened text so formatting is kept.
                if (source instanceof Spanned) {
                    SpannableString string = new SpannableString(buffer);
                    sequence = string;
                    TextUtils.copySpansFrom((Spanned) source, start, start + buffer.length(), null, string, 0);
                } else {
                    sequence = buffer;
                }
                return sequence;
            }
        };
        return filter;
    }

    /**
     * A char holds at most 0xFFFF, so flagged chars are controls other than tab, LF and CR,
     * surrogates 0xD800–0xDFFF, and 0xFFFE/0xFFFF; 'A' (0x41) passes, and a char outside the BMP
     * shows up as two flagged surrogates.
     */
    public boolean getIsEmoji(char codePoint) {
        if ((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Uses the same test as the emoji filter and differs only in its toast text.
     */
    public InputFilter getInputFilterProhibitSP() {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);
                    if (!getIsEmoji(codePoint)) {
                        buffer.append(codePoint);
                    } else {
                        ToastUtil.showToast(BaseActivity.this, "不能含有特殊字符");
                        if (Character.isHighSurrogate(codePoint)) i++;
                    }
                }
                CharSequence sequence;
                if (source instanceof Spanned) {
                    SpannableString string = new SpannableString(buffer);
                    sequence = string;
                    TextUtils.copySpansFrom((Spanned) source, start, start + buffer.length(), null, string, 0);
                } else {
                    sequence = buffer;
                }
                return sequence;
            }
        };
        return filter;
    }

    /**
     * Asks for confirmation first; only the sure button dials, and cancel does nothing.
     */
    protected void call(final String phone){
        CustomAlertDialogFragment customAlertDialogFragment = CustomAlertDialogFragment.getInstance("温馨提示", "您确认要拨打" + phone + "吗？", "确定");
        customAlertDialogFragment.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
            @Override
            public void dialogClickSure() {
                PhonCallUtil.call(BaseActivity.this, phone);
            }

            @Override
            public void dialogClickCancel() {

            }
        });
        customAlertDialogFragment.show(getFragmentManager(), "CustomAlertDialogFragment");
    }


    /**
     * Reads the boolean preference "isWY", which is true when it was never stored.
     */
    protected boolean isWYAccount(){
        return  (boolean) SharedPreferencesUtils.getParam(this, "isWY", true);
    }



}
