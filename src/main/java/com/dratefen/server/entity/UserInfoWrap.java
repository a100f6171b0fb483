/*
 * Bundles a user record, a shop record and a rejection reason so they can travel together as one
 * Parcelable.
 */
package com.dratefen.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratefen.server.entity.savedb.ShopInfo;
import com.dratefen.server.entity.savedb.UserInfo;

/**
 * 用户信息包装类
 */

public class UserInfoWrap implements Parcelable {
    /**
     * Its value is the same text as the name of the notPassReason field.
     */
    public static final String NOT_PASS_REASON = "notPassReason";
    private ShopInfo Coinfo;
    private UserInfo Uinfo;

    private String notPassReason;


    public ShopInfo getCoinfo() {
        return Coinfo;
    }

    public void setCoinfo(ShopInfo coinfo) {
        Coinfo = coinfo;
    }

    public UserInfo getUinfo() {
        return Uinfo;
    }

    public void setUinfo(UserInfo uinfo) {
        Uinfo = uinfo;
    }

    public String getNotPassReason() {return notPassReason;}

    public void setNotPassReason(String notPassReason) {
        this.notPassReason = notPassReason;
    }

    public UserInfoWrap() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The wire order is Uinfo, notPassReason, Coinfo, which differs from the declaration order;
     * the Parcel constructor must read in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts these fields only because UserInfo and ShopInfo implement
        // Parcelable; the constructor rebuilds each one with its own class loader.
        dest.writeParcelable(this.Uinfo, flags);
        dest.writeString(this.notPassReason);
        dest.writeParcelable(this.Coinfo, flags);
    }

    protected UserInfoWrap(Parcel in) {
        this.Uinfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.notPassReason = in.readString();
        this.Coinfo = in.readParcelable(ShopInfo.class.getClassLoader());
    }

    public static final Creator<UserInfoWrap> CREATOR = new Creator<UserInfoWrap>() {
        @Override
        public UserInfoWrap createFromParcel(Parcel source) {return new UserInfoWrap(source);}

        @Override
        public UserInfoWrap[] newArray(int size) {return new UserInfoWrap[size];}
    };
}
