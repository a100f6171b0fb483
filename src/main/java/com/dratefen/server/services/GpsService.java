package com.dratefen.server.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.dratefen.server.MyApplication;
import com.dratefen.server.ServiceDaemon;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.common.AppUtils;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.gdlocation.LocationUtil;
import com.dratefen.server.utils.gdlocation.Locations;

import org.xutils.http.RequestParams;

public class GpsService extends Service {
    public static final String NAME = "com.dratefen.server.services.GpsService";

    public static final String TAG = "customService";

    private ServiceDaemon serviceDaemon = new ServiceDaemon.Stub() {
        @Override
        public void stopService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), DaemonService.class);
            getBaseContext().stopService(i);
        }

        @Override
        public void startService() throws RemoteException {
            Intent i = new Intent(getBaseContext(), DaemonService.class);
            getBaseContext().startService(i);
        }

    };

    int count = 0;

    // 服务销毁后轮询线程结束
    volatile boolean destroyed = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 上传位置到服务器,并缓存位置
                    Locations lo = (Locations) msg.obj;

                    if (MyConstant.objectNotNull(lo) && NetUtils.isConnected(getBaseContext())) {
                        count++;

                        // 缓存位置
                        ACache.get(GpsService.this).put("locations", lo);

                        RequestParams rp = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileUploadServerLoc");
                        rp.addBodyParameter("lat", lo.getLat() + "");
                        rp.addBodyParameter("lng", lo.getLon() + "");
                        rp.addBodyParameter("Addr", lo.getAddress());
                        rp.addBodyParameter("macAddr", AppUtils.getUniquePsuedoID());

                        MyCallBack.HttpCallbackResult callback = new MyCallBack.HttpCallbackResult() {
                            @Override
                            public void onRequestFinished(boolean isError, String result) {
                                if (!isError) {
                                    Log.d(TAG, "位置上传成功次数" + count);
                                }
                            }

                        };

                        MyApplication.sendPostRequest(rp, new MyCallBack(GpsService.this, callback, false));
                    }


                    break;
                case 2:
                    if (!destroyed) {
                        startDaemonService();
                    }
                    break;
            }
        }
    };

    AMapLocationClient locationClient = null;

    int startCount = 0;

    @Override
    public void onTrimMemory(int level) {
        startDaemonService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return (IBinder) serviceDaemon;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "GpsService 正在启动...");
        super.onCreate();

        startDaemonService();

        // 轮询守护服务,未运行时通知handler重新启动
        new Thread() {
            public void run() {
                while (!destroyed) {
                    boolean isRun = Utils.isServiceWork(GpsService.this, DaemonService.NAME);

                    if (!isRun) {

                        Message msg = Message.obtain();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "GPSService-->onStartCommand");
        int lotime = (int) SharedPreferencesUtils.getParam(getApplicationContext(), "interval", 60 * 60 * 1000);
        // A repeated start (DaemonService starts it again) replaces the running client.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = LocationUtil.getInstance(getApplicationContext()).createLocationClient(lotime, handler);

        return START_STICKY;
    }

    //取消定位
    @Override
    public void onDestroy() {
        destroyed = true;
        locationClient.stopLocation();
        locationClient.onDestroy();

        Log.d(TAG, "GPSService-->onDestroy");
    }

    private void startDaemonService() {
        boolean isRun = Utils.isServiceWork(this, DaemonService.NAME);
        if (!isRun) {
            try {
                serviceDaemon.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
