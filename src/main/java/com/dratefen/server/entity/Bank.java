/*
 * Carries one bank card's id, bank name and number between screens as a Parcelable. CREATOR
 * rebuilds it by reading the fields back in the order writeToParcel wrote them.
 */
package com.dratefen.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bound bank card. Passed to the card detail screen as the Parcelable extra "bank".
 */
public class Bank implements Parcelable {

    private int id;
    private String bankName;
    private String bankNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    /**
     * The no-argument constructor, for creating a Bank and then filling it through its setters.
     */
    public Bank() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order id, bankName, bankNum; the Parcel constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.bankName);
        dest.writeString(this.bankNum);
    }

    /**
     * Reads must follow the order of writeToParcel exactly; any mismatch shifts every later field
     * into the wrong place.
     */
    protected Bank(Parcel in) {
        this.id = in.readInt();
        this.bankName = in.readString();
        this.bankNum = in.readString();
    }

    /**
     * The static CREATOR is what Parcel unmarshalling looks up; without it a Bank extra cannot be
     * read back.
     */
    public static final Creator<Bank> CREATOR = new Creator<Bank>() {
        @Override
        public Bank createFromParcel(Parcel source) {return new Bank(source);}

        @Override
        public Bank[] newArray(int size) {return new Bank[size];}
    };
}
