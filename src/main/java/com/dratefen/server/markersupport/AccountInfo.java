/*
 * Carries a name/pwd pair between Android components by writing both strings to a Parcel and
 * rebuilding them through CREATOR; the no-arg constructor and setters fill it in code.
 */
package com.dratefen.server.markersupport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account of a listed provider: its login name and key (sent as "name" and "key" when a form
 * is submitted for it), the same pair as LoginInfo.
 */
public class AccountInfo implements Parcelable {

    private String name;
    private String pwd;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public AccountInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written name first, then pwd; the Parcel constructor must read in this same order or the
        // two fields come back swapped.
        dest.writeString(this.name);
        dest.writeString(this.pwd);
    }

    protected AccountInfo(Parcel in) {
        this.name = in.readString();
        this.pwd = in.readString();
    }

    /**
     * CREATOR is the static field Android looks up to rebuild an AccountInfo from a Parcel,
     * including when it is nested inside ServerInfo.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {return new AccountInfo(source);}

        @Override
        public AccountInfo[] newArray(int size) {return new AccountInfo[size];}
    };
}
