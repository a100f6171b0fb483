/*
 * Turns AMap location callbacks into Handler messages, so the receiving code handles each fix on
 * the handler's thread.
 */
package com.dratefen.server.utils.gdlocation;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位监听: each successful fix goes to the handler as Message what=1 with a Locations in obj.
 * Failed fixes are only logged.
 */
public class MyLocationListener implements AMapLocationListener {

    private static final String TAG = "MyLocationListener";

    private Handler handler;

    public MyLocationListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // AMap reports success as error code 0; a null location is skipped without a log.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            Locations lo = new Locations();
            lo.setLat(aMapLocation.getLatitude());
            lo.setLon(aMapLocation.getLongitude());
            lo.setAddress(aMapLocation.getAddress());
            lo.setCityName(aMapLocation.getCity());

            // Message.obtain reuses a pooled message instead of allocating a new one for every
            // fix.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = lo;
            handler.sendMessage(msg);
        } else if (aMapLocation != null) {
            Log.e(TAG, "定位失败 " + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
        }
    }
}
