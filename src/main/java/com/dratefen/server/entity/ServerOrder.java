/*
 * Holds one order as a job record, a short profile of the user tied to it, two status flags and an
 * extra-fee string, and lets the whole tree pass between Android components as a Parcel. The outer
 * object parcels its two nested beans with writeParcelable, so each nested type writes its own
 * fields and is rebuilt through its own CREATOR. Each Parcelable here depends on writeToParcel and
 * its Parcel constructor handling the fields in exactly the same sequence and with the same types.
 * The Parcel carries no field names, so one mismatch silently shifts every later value. Setters
 * are plain assignments with no checks.
 */
package com.dratefen.server.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerOrder implements Parcelable {

    private JobBean Job;
    private UinfoBean Uinfo;
    /**
     * Both flags are false on a new object and travel through the Parcel as single bytes.
     */
    private boolean isSnatched;
    private boolean isPublicity;
    private String appendMoney;//追加费用

    public JobBean getJob() {
        return Job;
    }

    public void setJob(JobBean Job) {
        this.Job = Job;
    }

    public UinfoBean getUinfo() {
        return Uinfo;
    }

    public void setUinfo(UinfoBean Uinfo) {
        this.Uinfo = Uinfo;
    }

    public boolean isSnatched() {
        return isSnatched;
    }

    public void setSnatched(boolean snatched) {
        isSnatched = snatched;
    }

    public boolean isPublicity() {
        return isPublicity;
    }

    public void setPublicity(boolean publicity) {
        isPublicity = publicity;
    }

    public String getAppendMoney() {
        return appendMoney;
    }

    public void setAppendMoney(String appendMoney) {
        this.appendMoney = appendMoney;
    }

    /**
     * Leaves both beans null and both flags false; the setters fill it in.
     */
    public ServerOrder() {
    }


    @Override
    public int describeContents() {
        // Zero means none of the parcelled contents is a file descriptor, which holds for every
        // field here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to the nested beans. A null Job or Uinfo is written as a null
        // marker and comes back as null, so readers of the rebuilt order must allow either to be
        // absent.
        dest.writeParcelable(this.Job, flags);
        dest.writeParcelable(this.Uinfo, flags);
        // appendMoney is written before the two flags even though it is declared after them; the
        // reading constructor follows this write order, not the declaration order.
        dest.writeString(this.appendMoney);
        // Each boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isSnatched ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isPublicity ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads back in the order writeToParcel wrote: Job, Uinfo, appendMoney, isSnatched,
     * isPublicity. A new field needs a write and a read at the same position in both methods.
     */
    protected ServerOrder(Parcel in) {
        // Passing the nested class's loader lets readParcelable find JobBean's CREATOR; the next
        // line does the same for UinfoBean.
        this.Job = in.readParcelable(JobBean.class.getClassLoader());
        this.Uinfo = in.readParcelable(UinfoBean.class.getClassLoader());
        this.appendMoney = in.readString();
        this.isSnatched = in.readByte() != 0;
        this.isPublicity = in.readByte() != 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling;
     * newArray(3), for example, returns an array of three null slots for typed array reads.
     */
    public static final Creator<ServerOrder> CREATOR = new Creator<ServerOrder>() {

        @Override
        public ServerOrder createFromParcel(Parcel source) {return new ServerOrder(source);}

        @Override
        public ServerOrder[] newArray(int size) {return new ServerOrder[size];}
    };

    /**
     * Flat job record: ids, title, start and end addresses with their coordinates, region parts,
     * category ids, image data, state, payment and timing fields. Money and the coordinates are
     * kept as strings, so any number parsing happens wherever they are used.
     */
    public static class JobBean implements Parcelable {

        private int Id;
        private int Uid;
        private String Title;
        private String EndAddr;
        private String StartAddr;
        private String SenderPhone;
        private String ExtraInfo;
        private String Money;
        private String StartLng;
        private String StartLat;
        private String EndLng;
        private String EndLat;


        private String JobProvince;
        private String jobCity;
        private String jobDistrict;
        private String jobStreet;
        private String bigJobId;
        private String smallJobId;
        private String jobStyle;
        /**
         * imgPaths is a single string and imgsNum a separate int; nothing in this class keeps the
         * count in line with the paths, so they are set independently.
         */
        private String imgPaths;
        private String particular;
        private int imgsNum;

        private int State;
        private String createTime;
        private int timeSamp;
        private String uniqueNum;
        private int isPay;//标识是否支付
        private String payStyle;
        private String serviceContent;//服务内容
        private String serverTime;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getUid() {
            return Uid;
        }

        public void setUid(int Uid) {
            this.Uid = Uid;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getEndAddr() {
            return EndAddr;
        }

        public void setEndAddr(String EndAddr) {
            this.EndAddr = EndAddr;
        }

        public String getStartAddr() {
            return StartAddr;
        }

        public void setStartAddr(String StartAddr) {
            this.StartAddr = StartAddr;
        }

        public String getSenderPhone() {
            return SenderPhone;
        }

        public void setSenderPhone(String SenderPhone) {
            this.SenderPhone = SenderPhone;
        }

        public String getExtraInfo() {
            return ExtraInfo;
        }

        public void setExtraInfo(String ExtraInfo) {
            this.ExtraInfo = ExtraInfo;
        }

        public String getMoney() {
            return Money;
        }

        public void setMoney(String Money) {
            this.Money = Money;
        }

        public String getStartLng() {
            return StartLng;
        }

        public void setStartLng(String StartLng) {
            this.StartLng = StartLng;
        }

        public String getStartLat() {
            return StartLat;
        }

        public void setStartLat(String StartLat) {
            this.StartLat = StartLat;
        }

        public String getEndLng() {
            return EndLng;
        }

        public void setEndLng(String EndLng) {
            this.EndLng = EndLng;
        }

        public String getEndLat() {
            return EndLat;
        }

        public void setEndLat(String EndLat) {
            this.EndLat = EndLat;
        }

        public String getJobProvince() {
            return JobProvince;
        }

        /**
         * The parameter differs from the field JobProvince only in case, so the bare name on the
         * left resolves to the field.
         */
        public void setJobProvince(String jobProvince) {
            JobProvince = jobProvince;
        }

        public String getJobCity() {
            return jobCity;
        }

        public void setJobCity(String jobCity) {
            this.jobCity = jobCity;
        }

        public String getJobDistrict() {
            return jobDistrict;
        }

        public void setJobDistrict(String jobDistrict) {
            this.jobDistrict = jobDistrict;
        }

        public String getJobStreet() {
            return jobStreet;
        }

        public void setJobStreet(String jobStreet) {
            this.jobStreet = jobStreet;
        }

        public String getBigJobId() {
            return bigJobId;
        }

        public void setBigJobId(String bigJobId) {
            this.bigJobId = bigJobId;
        }

        public String getSmallJobId() {
            return smallJobId;
        }

        public void setSmallJobId(String smallJobId) {
            this.smallJobId = smallJobId;
        }

        public String getJobStyle() {
            return jobStyle;
        }

        public void setJobStyle(String jobStyle) {
            this.jobStyle = jobStyle;
        }

        public String getImgPaths() {
            return imgPaths;
        }

        public void setImgPaths(String imgPaths) {
            this.imgPaths = imgPaths;
        }

        public String getParticular() {
            return particular;
        }

        public void setParticular(String particular) {
            this.particular = particular;
        }

        public int getImgsNum() {
            return imgsNum;
        }

        public void setImgsNum(int imgsNum) {
            this.imgsNum = imgsNum;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getTimeSamp() {
            return timeSamp;
        }

        public void setTimeSamp(int timeSamp) {
            this.timeSamp = timeSamp;
        }

        public String getUniqueNum() {
            return uniqueNum;
        }

        public void setUniqueNum(String uniqueNum) {
            this.uniqueNum = uniqueNum;
        }

        public int getIsPay() {
            return isPay;
        }

        public void setIsPay(int isPay) {
            this.isPay = isPay;
        }

        public String getPayStyle() {
            return payStyle;
        }

        public void setPayStyle(String payStyle) {
            this.payStyle = payStyle;
        }

        public String getServiceContent() {
            return serviceContent;
        }

        public void setServiceContent(String serviceContent) {
            this.serviceContent = serviceContent;
        }

        public String getServerTime() {
            return serverTime;
        }

        public void setServerTime(String serverTime) {
            this.serverTime = serverTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All thirty fields go out in declaration order with int and String writes
            // interleaved; the Parcel constructor below reads them with matching types in the same
            // order.
            dest.writeInt(this.Id);
            dest.writeInt(this.Uid);
            dest.writeString(this.Title);
            dest.writeString(this.EndAddr);
            dest.writeString(this.StartAddr);
            dest.writeString(this.SenderPhone);
            dest.writeString(this.ExtraInfo);
            dest.writeString(this.Money);
            dest.writeString(this.StartLng);
            dest.writeString(this.StartLat);
            dest.writeString(this.EndLng);
            dest.writeString(this.EndLat);
            dest.writeString(this.JobProvince);
            dest.writeString(this.jobCity);
            dest.writeString(this.jobDistrict);
            dest.writeString(this.jobStreet);
            dest.writeString(this.bigJobId);
            dest.writeString(this.smallJobId);
            dest.writeString(this.jobStyle);
            dest.writeString(this.imgPaths);
            dest.writeString(this.particular);
            // imgsNum is written as an int; reading it with readString, or swapping it with a
            // neighbour, would misalign every value after it.
            dest.writeInt(this.imgsNum);
            dest.writeInt(this.State);
            dest.writeString(this.createTime);
            dest.writeInt(this.timeSamp);
            dest.writeString(this.uniqueNum);
            dest.writeInt(this.isPay);
            dest.writeString(this.payStyle);
            dest.writeString(this.serviceContent);
            dest.writeString(this.serverTime);
        }

        /**
         * Leaves the ints at 0 and the Strings null; writeString accepts null and readString
         * returns it as null, so a partly filled job survives a round trip.
         */
        public JobBean() {
        }

        /**
         * Mirrors writeToParcel field for field; for example, the 22nd value read is imgsNum, an
         * int, just as it was the 22nd value written.
         */
        protected JobBean(Parcel in) {
            this.Id = in.readInt();
            this.Uid = in.readInt();
            this.Title = in.readString();
            this.EndAddr = in.readString();
            this.StartAddr = in.readString();
            this.SenderPhone = in.readString();
            this.ExtraInfo = in.readString();
            this.Money = in.readString();
            this.StartLng = in.readString();
            this.StartLat = in.readString();
            this.EndLng = in.readString();
            this.EndLat = in.readString();
            this.JobProvince = in.readString();
            this.jobCity = in.readString();
            this.jobDistrict = in.readString();
            this.jobStreet = in.readString();
            this.bigJobId = in.readString();
            this.smallJobId = in.readString();
            this.jobStyle = in.readString();
            this.imgPaths = in.readString();
            this.particular = in.readString();
            this.imgsNum = in.readInt();
            this.State = in.readInt();
            this.createTime = in.readString();
            this.timeSamp = in.readInt();
            this.uniqueNum = in.readString();
            this.isPay = in.readInt();
            this.payStyle = in.readString();
            this.serviceContent = in.readString();
            this.serverTime = in.readString();
        }

        /**
         * Used by ServerOrder's readParcelable call to rebuild a JobBean from the Parcel.
         */
        public static final Creator<JobBean> CREATOR = new Creator<JobBean>() {
            @Override
            public JobBean createFromParcel(Parcel source) {return new JobBean(source);}

            @Override
            public JobBean[] newArray(int size) {return new JobBean[size];}
        };
    }

    /**
     * A user's contact and display details as three strings, parcelled in the order phone,
     * nickname, icon.
     */
    public static class UinfoBean implements Parcelable {

        private String Phone;
        private String Nickname;
        private String Icon;

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String Phone) {
            this.Phone = Phone;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String Icon) {
            this.Icon = Icon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.Phone);
            dest.writeString(this.Nickname);
            dest.writeString(this.Icon);
        }

        public UinfoBean() {
        }

        /**
         * Reads Phone, Nickname and Icon in the same order writeToParcel wrote them.
         */
        protected UinfoBean(Parcel in) {
            this.Phone = in.readString();
            this.Nickname = in.readString();
            this.Icon = in.readString();
        }

        /**
         * Lets ServerOrder's readParcelable call rebuild a UinfoBean.
         */
        public static final Creator<UinfoBean> CREATOR = new Creator<UinfoBean>() {
            @Override
            public UinfoBean createFromParcel(Parcel source) {return new UinfoBean(source);}

            @Override
            public UinfoBean[] newArray(int size) {return new UinfoBean[size];}
        };
    }
}
