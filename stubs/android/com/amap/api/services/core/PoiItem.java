package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for AMap's PoiItem (the real search SDK needs AMap's servers): one place of a search
 * result; title is its name, snippet its address, typeDes its type words.
 */
public class PoiItem implements Parcelable {

    private LatLonPoint latLonPoint;
    private String title;
    private String snippet;
    private String cityName;
    private String cityCode;
    private String typeDes;

    /**
     * poiId is not kept, so this stub has no getPoiId, unlike AMap's PoiItem.
     */
    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.latLonPoint, flags);
        dest.writeString(this.title);
        dest.writeString(this.snippet);
        dest.writeString(this.cityName);
        dest.writeString(this.cityCode);
        dest.writeString(this.typeDes);
    }

    protected PoiItem(Parcel in) {
        this.latLonPoint = in.readParcelable(LatLonPoint.class.getClassLoader());
        this.title = in.readString();
        this.snippet = in.readString();
        this.cityName = in.readString();
        this.cityCode = in.readString();
        this.typeDes = in.readString();
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel source) {return new PoiItem(source);}

        @Override
        public PoiItem[] newArray(int size) {return new PoiItem[size];}
    };
}
