/*
 * Stores the merchant part of a review in an xUtils table and moves it between components as a
 * Parcelable. The @Table and @Column names map the fields to the table's columns, with id as the
 * key. writeToParcel and the Parcel constructor must stay in the same order. The coordinates stay
 * strings, so a reader must parse them before use.
 */
package com.dratefen.server.entity.savedb;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The merchant part of a review state: business-licence image path and shop location (numeric
 * strings). Kept in the "shopInfo" table through xUtils and parcelled inside UserInfoWrap.
 */
@Table(name = "shopInfo")
public class ShopInfo implements Parcelable {

    /**
     * isId marks this column as the table's key; as an int it is 0 until set.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Business-licence image path.
     */
    @Column(name = "licImgs")
    private String licImgs;
    /**
     * Latitude as text, such as "30.5"; Double.parseDouble throws on null or blank, so check
     * first.
     */
    @Column(name = "shopLat")
    private String shopLat;
    /**
     * Longitude, in the same text format as shopLat.
     */
    @Column(name = "shopLng")
    private String shopLng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLicImgs() {
        return licImgs;
    }

    public void setLicImgs(String licImgs) {
        this.licImgs = licImgs;
    }

    public String getShopLat() {
        return shopLat;
    }

    public void setShopLat(String shopLat) {
        this.shopLat = shopLat;
    }

    public String getShopLng() {
        return shopLng;
    }

    public void setShopLng(String shopLng) {
        this.shopLng = shopLng;
    }

    /**
     * The no-argument constructor, for creating an empty row and then setting its fields.
     */
    public ShopInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: id, licImgs, shopLat, shopLng; the Parcel constructor reads in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.licImgs);
        dest.writeString(this.shopLat);
        dest.writeString(this.shopLng);
    }

    /**
     * Mirrors writeToParcel: the int first, then the three strings. A new field has to be added at
     * the same place in both methods.
     */
    protected ShopInfo(Parcel in) {
        this.id = in.readInt();
        this.licImgs = in.readString();
        this.shopLat = in.readString();
        this.shopLng = in.readString();
    }

    /**
     * The hook used to rebuild ShopInfo from a Parcel, including when it is nested inside another
     * parcelled object.
     */
    public static final Parcelable.Creator<ShopInfo> CREATOR = new Parcelable.Creator<ShopInfo>() {
        @Override
        public ShopInfo createFromParcel(Parcel source) {
            return new ShopInfo(source);
        }

        @Override
        public ShopInfo[] newArray(int size) {
            return new ShopInfo[size];
        }
    };
}
