/*
 * Bundles the three parts of one provider so they can be passed between screens as a single
 * Parcelable: each part is written with writeParcelable and read back with its own class loader.
 * The getters and setters only hold references; nothing here copies or checks the parts, so any of
 * them may be null.
 */
package com.dratefen.server.markersupport;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratefen.server.entity.savedb.ShopInfo;
import com.dratefen.server.entity.savedb.UserInfo;

/**
 * One provider of the market list: its profile, its account and, for a merchant, its shop. Passed
 * to the form screens as the Parcelable extra "si".
 */
public class ServerInfo implements Parcelable {

    private UserInfo uinfo;
    private AccountInfo user;
    private ShopInfo coinfo;

    public UserInfo getUinfo() {
        return uinfo;
    }

    public void setUinfo(UserInfo uinfo) {
        this.uinfo = uinfo;
    }

    public AccountInfo getUser() {
        return user;
    }

    public void setUser(AccountInfo user) {
        this.user = user;
    }

    public ShopInfo getCoinfo() {
        return coinfo;
    }

    public void setCoinfo(ShopInfo coinfo) {
        this.coinfo = coinfo;
    }

    public ServerInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order uinfo, user, coinfo; the Parcel constructor reads in the same order. A null part
     * comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uinfo, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.coinfo, flags);
    }

    protected ServerInfo(Parcel in) {
        // Each readParcelable gets the class loader of the expected type, so the class name stored
        // by writeParcelable can be resolved to UserInfo, AccountInfo and ShopInfo in turn.
        this.uinfo = in.readParcelable(UserInfo.class.getClassLoader());
        this.user = in.readParcelable(AccountInfo.class.getClassLoader());
        this.coinfo = in.readParcelable(ShopInfo.class.getClassLoader());
    }

    /**
     * CREATOR lets Intent extras and other Parcels rebuild a ServerInfo; newArray is used when a
     * typed array of them is read.
     */
    public static final Creator<ServerInfo> CREATOR = new Creator<ServerInfo>() {
        @Override
        public ServerInfo createFromParcel(Parcel source) {return new ServerInfo(source);}

        @Override
        public ServerInfo[] newArray(int size) {return new ServerInfo[size];}
    };
}
