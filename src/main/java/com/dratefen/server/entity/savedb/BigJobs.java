/*
 * Database row for the bigjobs table with id, serverId and name columns, keyed by id. It is also
 * Parcelable so it can travel in Intents or Bundles, and the Parcel constructor reads the fields
 * in exactly the order writeToParcel writes them.
 */
package com.dratefen.server.entity.savedb;

import android.os.Parcel;
import android.os.Parcelable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "bigjobs")
public class BigJobs implements Parcelable {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "serverId")
    public int serverId;
    @Column(name = "name")
    public String name;

    @Override
    public String toString() {
        return "BigJobs{" +
                "id=" + id +
                ", serverId=" + serverId +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match the BigJobs(Parcel) constructor, or values end up in the
        // wrong fields.
        dest.writeInt(this.id);
        dest.writeInt(this.serverId);
        dest.writeString(this.name);
    }

    public BigJobs() {
    }

    protected BigJobs(Parcel in) {
        this.id = in.readInt();
        this.serverId = in.readInt();
        this.name = in.readString();
    }

    /**
     * Parcelable needs this creator to rebuild single instances and arrays.
     */
    public static final Parcelable.Creator<BigJobs> CREATOR = new Parcelable.Creator<BigJobs>() {
        @Override
        public BigJobs createFromParcel(Parcel source) {
            return new BigJobs(source);
        }

        @Override
        public BigJobs[] newArray(int size) {
            return new BigJobs[size];
        }
    };
}
