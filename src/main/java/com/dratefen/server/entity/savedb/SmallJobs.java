/*
 * Database row for the SmallJobs table with id, serverId, bigId, name and money columns, keyed by
 * id. It is also Parcelable for passing between screens, so writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.dratefen.server.entity.savedb;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SmallJobs")
public class SmallJobs implements Parcelable {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "serverId")
    public int serverId;
    @Column(name = "bigId")
    public int bigId;
    @Column(name = "name")
    public String name;
    @Column(name = "money")
    public int money;

    @Override
    public String toString() {
        return "SmallJobs{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", bigId=" + bigId +
                ", name='" + name + '\'' +
                ", money=" + money +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes five values in the order id, serverId, bigId, name, money, and the
        // SmallJobs(Parcel) constructor reads them back in that same order.
        dest.writeInt(this.id);
        dest.writeInt(this.serverId);
        dest.writeInt(this.bigId);
        dest.writeString(this.name);
        dest.writeInt(this.money);
    }

    public SmallJobs() {
    }

    protected SmallJobs(Parcel in) {
        this.id = in.readInt();
        this.serverId = in.readInt();
        this.bigId = in.readInt();
        this.name = in.readString();
        this.money = in.readInt();
    }

    /**
     * Parcelable needs this creator to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<SmallJobs> CREATOR = new Parcelable.Creator<SmallJobs>() {
        @Override
        public SmallJobs createFromParcel(Parcel source) {
            return new SmallJobs(source);
        }

        @Override
        public SmallJobs[] newArray(int size) {
            return new SmallJobs[size];
        }
    };
}
