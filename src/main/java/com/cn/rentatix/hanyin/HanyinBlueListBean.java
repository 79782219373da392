/*
 * Parcelable record of one Bluetooth printer entry, holding its name, address, and bonded and
 * connected flags. A Parcel is read by position, so writeToParcel and the Parcel constructor must
 * keep the same order: name, address, connected, then bonded. CREATOR lets Android rebuild the
 * object from a Bundle or Intent.
 */
package com.cn.rentatix.hanyin;

import android.os.Parcel;
import android.os.Parcelable;

public class HanyinBlueListBean implements Parcelable {
    String name;
    String address;
    boolean bonded;
    boolean connected;

    /**
     * Connected comes before bonded here, the same order the Parcel uses but not the order the
     * fields are declared in.
     */
    public HanyinBlueListBean(String name, String address, boolean connected, boolean bonded) {
        this.name = name;
        this.address = address;
        this.connected = connected;
        this.bonded = bonded;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.address);
        // Each boolean takes one byte, 1 for true and 0 for false. Reading treats any non-zero
        // byte as true.
        dest.writeByte(this.connected ? (byte)1 : (byte)0);
        dest.writeByte(this.bonded ? (byte)1 : (byte)0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public HanyinBlueListBean() {
    }

    protected HanyinBlueListBean(Parcel in) {
        this.name = in.readString();
        this.address = in.readString();
        this.connected = in.readByte() != 0;
        this.bonded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<HanyinBlueListBean> CREATOR = new Parcelable.Creator<HanyinBlueListBean>() {
        @Override
        public HanyinBlueListBean createFromParcel(Parcel source) {
            return new HanyinBlueListBean(source);
        }

        @Override
        public HanyinBlueListBean[] newArray(int size) {
            return new HanyinBlueListBean[size];
        }
    };
}
