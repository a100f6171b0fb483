/*
 * Creates and starts an AMap location client that reports to a MyLocationListener wrapping the
 * caller's Handler, with options built from one scan-span value; getInstance returns the static
 * instance when it is set, or otherwise a new LocationUtil bound to the given context.
 */
package com.dratefen.server.utils.gdlocation;

import android.content.Context;
import android.os.Handler;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class LocationUtil {

    static LocationUtil instance;

    Context context;

    public LocationUtil(Context context) {
        this.context = context;
    }

    public static LocationUtil getInstance(Context context){
        return instance==null?new LocationUtil(context):instance;
    }

    public AMapLocationClient createLocationClient(int scanSpan, Handler handler){
        AMapLocationClient mlocationClient = new AMapLocationClient(context);
        MyLocationListener myLocationListener = new MyLocationListener(handler);
        //设置定位监听
        mlocationClient.setLocationListener(myLocationListener);
        // The listener and option are attached before startLocation so that the first fix already
        // uses them; the caller gets the running client back and owns stopping it.
        mlocationClient.setLocationOption(createLocationClientOption(scanSpan));
        mlocationClient.startLocation();
        return mlocationClient;
    }

    /**
     * @param scanSpan =0 表示只定位一次，否则为定位间隔
     */
    private AMapLocationClientOption createLocationClientOption(int scanSpan) {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // A scanSpan of 0 asks for a single fix; any other value, including a negative one, is
        // passed straight to setInterval.
        if (scanSpan == 0) {
            mLocationOption.setOnceLocation(true);// 设置是否只定位一次,否则设置定位间隔
        } else {
            mLocationOption.setInterval(scanSpan);
        }
        return mLocationOption;
    }
}
