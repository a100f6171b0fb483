package com.amap.api.location;

/**
 * Stand-in for AMap's location options (the real location SDK needs AMap's servers).
 */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        /**
         * Only Battery_Saving is declared; AMap's enum also has Hight_Accuracy and Device_Sensors.
         */
        Battery_Saving
    }

    private boolean needAddress = true;
    private boolean onceLocation;
    private long interval = 2000;

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** Ignored: the device's last known location is used whatever the mode. */
    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public long getInterval() {
        return interval;
    }
}
