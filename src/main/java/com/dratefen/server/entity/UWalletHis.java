/*
 * Holds one wallet history entry and carries it to a detail screen as a Parcelable. writeToParcel
 * and the Parcel constructor move the six string fields in one fixed order, and CREATOR is the
 * hook used to rebuild the object.
 */
package com.dratefen.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallet history entry. Amounts are fen strings; changeMoney may start with "+" or "-".
 * Passed to the detail screen as the Parcelable extra "his".
 */
public class UWalletHis implements Parcelable {

    private String reason;
    /**
     * A signed fen string: "+1500" is a 15.00 credit and "-200" a 2.00 debit. Parse it together
     * with its sign before dividing by 100.
     */
    private String changeMoney;
    /**
     * The balance after the change, also in fen; "3000" is 30.00.
     */
    private String changeAfter;
    /**
     * The time as the server formatted it, kept as text.
     */
    private String changeTime;
    private String orderTitle;
    private String orderUniquenum;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(String changeMoney) {
        this.changeMoney = changeMoney;
    }

    public String getChangeAfter() {
        return changeAfter;
    }

    public void setChangeAfter(String changeAfter) {
        this.changeAfter = changeAfter;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderUniquenum() {
        return orderUniquenum;
    }

    public void setOrderUniquenum(String orderUniquenum) {
        this.orderUniquenum = orderUniquenum;
    }

    /**
     * The no-argument constructor, for field-by-field filling; rebuilding from a Parcel uses the
     * protected constructor.
     */
    public UWalletHis() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written in field order; the Parcel constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field may be null, since writeString and readString carry null through.
        dest.writeString(this.reason);
        dest.writeString(this.changeMoney);
        dest.writeString(this.changeAfter);
        dest.writeString(this.changeTime);
        dest.writeString(this.orderTitle);
        dest.writeString(this.orderUniquenum);
    }

    /**
     * Every field is a string, so reading out of order would silently put, for example,
     * changeMoney into reason, and no type error would catch it.
     */
    protected UWalletHis(Parcel in) {
        this.reason = in.readString();
        this.changeMoney = in.readString();
        this.changeAfter = in.readString();
        this.changeTime = in.readString();
        this.orderTitle = in.readString();
        this.orderUniquenum = in.readString();
    }

    public static final Creator<UWalletHis> CREATOR = new Creator<UWalletHis>() {
        @Override
        public UWalletHis createFromParcel(Parcel source) {return new UWalletHis(source);}

        @Override
        public UWalletHis[] newArray(int size) {return new UWalletHis[size];}
    };
}
