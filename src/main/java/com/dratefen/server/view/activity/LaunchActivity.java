/*
 * Startup screen that requests location, storage, phone and camera permissions and then decides
 * where to go. Once permissions are granted, or denied without a permanent refusal, judgeNewUser
 * sends a first-run or logged-out user to the SMS login screen. A logged-in user gets their
 * location uploaded, push alias set, and user info and job styles refreshed, then moves to the
 * main screen. Navigation goes through mHandler messages with a 1 ms delay, and onDestroy clears
 * them. A second handler receives the result of a fresh location fix.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.markersupport.MarketInfoCollect;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.common.AppUtils;
import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.gdlocation.LocationUtil;
import com.dratefen.server.utils.gdlocation.Locations;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_launch)
public class LaunchActivity extends BaseActivity {
    private static final int GO_HOME = 100;
    private static final int GO_GUIDE = 101;
    private static final int GO_REGIST = 102;
    /**
     * In milliseconds; the message is posted, so the screen change runs on a later loop pass
     * instead of inside the permission callback.
     */
    private static final long CHANGE_PAGE_DELAY = 1;
    public static final String[] PHONE = new String[]{Permission.READ_PHONE_STATE, Permission.CALL_PHONE};
    private final Handler mHandler = new MyHandle(LaunchActivity.this);

    boolean isShowMarket = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermission();
    }

    /**
     * Do permission.
     */
    private void checkPermission() {
        AndPermission.with(this)
                     .permission(Permission.Group.LOCATION, Permission.Group.STORAGE, LaunchActivity.PHONE, Permission.Group.CAMERA)
                     .rationale(mRationale)
                     .onGranted(new Action() {
                         @Override
                         public void onAction(List<String> permissions) {
                             // On grant, the GPS step runs first. isShowMarket then chooses
                             // between the market info screen, opened after loading job styles,
                             // and the normal routing.
                             openGpsService();
                             if (isShowMarket) {
                                 DBFlowManagerUtil.getSysJobStyles();
                                 IntentUtil.startActivity(LaunchActivity.this, MarketInfoCollect.class);
                                 finish();
                             } else {
                                 judgeNewUser();
                             }
                         }
                     })
                     .onDenied(new Action() {
                         @Override
                         public void onAction(@NonNull List<String> permissions) {
                             // A permanent refusal shows the settings prompt and routing stops
                             // here. An ordinary denial still continues into judgeNewUser.
                             if (AndPermission.hasAlwaysDeniedPermission(LaunchActivity.this, permissions)) {
                                 mSetting.showSetting(permissions);
                             } else {
                                 judgeNewUser();
                             }
                         }
                     })
                     .start();

    }

    private void judgeNewUser() {
        // A missing "isFirst" value counts as true, so with no saved value the login screen is
        // shown even if a login exists.
        boolean isFirstIn = (boolean) SharedPreferencesUtils.getParam(LaunchActivity.this, "isFirst", true);
        if (isFirstIn) {
            mHandler.sendEmptyMessageDelayed(GO_REGIST, CHANGE_PAGE_DELAY);
        } else {
            if (MyApplication.isLogin()) {
                //获取当前位置
                if (!MyConstant.objectNotNull(MyApplication.getCurrentLocation())) {
                    LocationUtil.getInstance(LaunchActivity.this).createLocationClient(0, handler);
                } else {
                    uploadServerLocation(MyApplication.getCurrentLocation());
                }
                // Read only on the logged-in path. Its name becomes the push alias, and its name
                // and password are used to refresh the user info.
                final LoginInfo loginInfo = MyApplication.getCurrentLoginInfo();
                MyApplication.setAliasAndTag(loginInfo.name);
                DBFlowManagerUtil.getUserInfo(loginInfo.name, loginInfo.pwd);
                DBFlowManagerUtil.getSysJobStyles();
                mHandler.sendEmptyMessageDelayed(GO_HOME, CHANGE_PAGE_DELAY);
            } else {
                mHandler.sendEmptyMessageDelayed(GO_REGIST, CHANGE_PAGE_DELAY);
            }
        }
    }

    /**
     * Handles message 1 from the location client: a non-null Locations is uploaded and also cached
     * under "locations" in ACache. Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Locations lo = (Locations) msg.obj;
                    if (MyConstant.objectNotNull(lo)) {
                        uploadServerLocation(lo);
                        ACache.get(LaunchActivity.this).put("locations", lo);
                    }
                    break;
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending GO_HOME and GO_REGIST messages so navigation cannot fire after the
        // activity is destroyed. Messages for the location handler are not removed here.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Finishes after starting the login screen so that Back does not return to the launch screen.
     */
    private void goRegist() {
        Intent intent = new Intent(LaunchActivity.this, ShangJiaMessageLoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Sends latitude, longitude, address and a device identifier along with the login parameters.
     * This callback only logs success and does nothing on failure.
     */
    public void uploadServerLocation(Locations lo) {
        RequestParams rp = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileUploadServerLoc");
        rp.addBodyParameter("lat", lo.getLat() + "");
        rp.addBodyParameter("lng", lo.getLon() + "");
        rp.addBodyParameter("Addr", lo.getAddress());
        rp.addBodyParameter("macAddr", AppUtils.getUniquePsuedoID());
        MyApplication.sendPostRequest(rp, new MyCallBack(LaunchActivity.this, new MyCallBack.HttpCallbackResult() {
            @Override
            public void onRequestFinished(boolean isError, String message) {
                if (!isError) {
                    Log.d("my", "位置上传成功");
                }
            }
        }, false));
    }

    private class MyHandle extends Handler {

        private final WeakReference<LaunchActivity> activityWeakReference;

        MyHandle(LaunchActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the weak reference to the activity has been cleared.
            if (activityWeakReference.get() != null) {
                switch (msg.what) {
                    case GO_HOME:
                        IntentUtil.startActivityAndFinishCurrent(LaunchActivity.this, MainActivity.class);
                        break;
                    case GO_REGIST:
                        goRegist();
                        break;
                }
            }
        }
    }


}
