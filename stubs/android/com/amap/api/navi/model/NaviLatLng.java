package com.amap.api.navi.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for AMap's NaviLatLng (the real navigation SDK needs native Arm code): a navigation
 * point in degrees.
 */
public class NaviLatLng implements Parcelable {

    private double latitude;
    private double longitude;

    public NaviLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected NaviLatLng(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<NaviLatLng> CREATOR = new Creator<NaviLatLng>() {
        @Override
        public NaviLatLng createFromParcel(Parcel source) {return new NaviLatLng(source);}

        @Override
        public NaviLatLng[] newArray(int size) {return new NaviLatLng[size];}
    };
}
