/*
 * Holds the logged-in user's profile and review state in three roles: an xUtils table row keyed by
 * id, the object built from the server's JSON, and a Parcelable passed between components. The
 * @Column names set the table's column names, so renaming a Java field alone does not move its
 * stored data. The int codes joberVerify, personOrCo and sex are stored as received, with no
 * checks. The string image fields are server paths that still need MyApplication.getFullImageURL
 * before loading.
 */
package com.dratefen.server.entity.savedb;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The logged-in user's profile and review state, kept in the "userInfo" table through xUtils
 * (one row), parsed from the server's JSON and passed between components as a Parcelable. Image
 * fields hold server paths.
 */
@Table(name = "userInfo")
public class UserInfo implements Parcelable {

    /**
     * The key column; as an int it defaults to 0 when never set.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Review state: -2 refused, -1 under review, 0 not applied, 1 approved (a server).
     */
    @Column(name = "joberVerify")
    private int joberVerify;
    /**
     * 0 personal, 1 merchant.
     */
    @Column(name = "personOrCo")
    private int personOrCo;
    /**
     * 0 female, 1 male, -1 unknown.
     */
    @Column(name = "sex")
    private int sex;
    @Column(name = "realName")
    private String realName;
    @Column(name = "nickName")
    private String nickName;
    /**
     * Phone kept as text, so a leading zero or plus sign survives.
     */
    @Column(name = "phone")
    private String phone;
    /**
     * A separate field from phone; nothing here keeps the two in step.
     */
    @Column(name = "reservePhone")
    private String reservePhone;
    /**
     * Kept as text, because an ID number can end in a letter and so cannot be held in a number
     * type.
     */
    @Column(name = "identityCard")
    private String identityCard;
    /**
     * Free text only; no coordinates are stored with it.
     */
    @Column(name = "livePlace")
    private String livePlace;
    /**
     * Self-introduction text, stored exactly as given.
     */
    @Column(name = "introduce")
    private String introduce;
    /**
     * Avatar path.
     */
    @Column(name = "icon")
    private String icon;
    /**
     * ID-card photos: held in hand, front, back.
     */
    @Column(name = "holdImg")
    private String holdImg;
    @Column(name = "frontImg")
    private String frontImg;
    @Column(name = "backImg")
    private String backImg;
    /**
     * JSON array of the extra picture paths.
     */
    @Column(name = "imgs")
    private String imgs;
    /**
     * JSON array of the chosen job styles (UserSelectJob).
     */
    @Column(name = "jobStyle")
    private String jobStyle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Only 1 means an approved server, so a test of == 1 matches it, while >= 0 would also let in
     * users who never applied.
     */
    public int getJoberVerify() {
        return joberVerify;
    }

    public void setJoberVerify(int joberVerify) {
        this.joberVerify = joberVerify;
    }

    /**
     * Passes through whatever value was received; nothing here restricts it to 0 or 1.
     */
    public int getPersonOrCo() {
        return personOrCo;
    }

    public void setPersonOrCo(int personOrCo) {
        this.personOrCo = personOrCo;
    }

    /**
     * There are three values, so treating sex == 1 as a yes/no test lumps unknown in with female.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getReservePhone() {
        return reservePhone;
    }

    public void setReservePhone(String reservePhone) {
        this.reservePhone = reservePhone;
    }

    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getLivePlace() {
        return livePlace;
    }

    public void setLivePlace(String livePlace) {
        this.livePlace = livePlace;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHoldImg() {
        return holdImg;
    }

    public void setHoldImg(String holdImg) {
        this.holdImg = holdImg;
    }

    public String getFrontImg() {
        return frontImg;
    }

    public void setFrontImg(String frontImg) {
        this.frontImg = frontImg;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    /**
     * Raw JSON text that must be parsed into a list before use; ["a.jpg","b.jpg"] holds two paths.
     */
    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    /**
     * JSON text of UserSelectJob entries; setJobStyle stores the string without checking it.
     */
    public String getJobStyle() {
        return jobStyle;
    }

    public void setJobStyle(String jobStyle) {
        this.jobStyle = jobStyle;
    }

    /**
     * The no-argument constructor, for creating an empty row and filling it through the setters.
     */
    public UserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order: id, then the fields in declaration order. The Parcel constructor reads in the
     * same order, so both change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The ints go first, then the strings: 4 writeInt calls followed by 13 writeString calls,
        // 17 values in all.
        dest.writeInt(this.id);
        dest.writeInt(this.joberVerify);
        dest.writeInt(this.personOrCo);
        dest.writeInt(this.sex);
        dest.writeString(this.realName);
        dest.writeString(this.nickName);
        dest.writeString(this.phone);
        dest.writeString(this.reservePhone);
        dest.writeString(this.identityCard);
        dest.writeString(this.livePlace);
        dest.writeString(this.introduce);
        dest.writeString(this.icon);
        dest.writeString(this.holdImg);
        dest.writeString(this.frontImg);
        dest.writeString(this.backImg);
        dest.writeString(this.imgs);
        dest.writeString(this.jobStyle);
    }

    /**
     * Reads the same 17 values in the same order. Adding a field to only one of the two methods
     * shifts every later value into the wrong field.
     */
    protected UserInfo(Parcel in) {
        this.id = in.readInt();
        this.joberVerify = in.readInt();
        this.personOrCo = in.readInt();
        this.sex = in.readInt();
        this.realName = in.readString();
        this.nickName = in.readString();
        this.phone = in.readString();
        this.reservePhone = in.readString();
        this.identityCard = in.readString();
        this.livePlace = in.readString();
        this.introduce = in.readString();
        this.icon = in.readString();
        this.holdImg = in.readString();
        this.frontImg = in.readString();
        this.backImg = in.readString();
        this.imgs = in.readString();
        this.jobStyle = in.readString();
    }

    /**
     * Used to rebuild a UserInfo from Intent extras or from any parcel that carries one.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        // Gives a typed array for parcels that hold several UserInfo objects; its entries start
        // out null.
        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
