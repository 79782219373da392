package cn.com.taltenia.fdbl.bean.xcba;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A usual address (常用地址) of queryUserUsuallyAddr's dataList: its id and the address text.
 * Parcelable so the edit screen can receive it in a Bundle.
 */
public class Cydz implements Parcelable {
    private String id;
    private String addrInfo;

    public Cydz() {
    }

    protected Cydz(Parcel in) {
        id = in.readString();
        addrInfo = in.readString();
    }

    public static final Creator<Cydz> CREATOR = new Creator<Cydz>() {
        @Override
        public Cydz createFromParcel(Parcel in) {
            return new Cydz(in);
        }

        @Override
        public Cydz[] newArray(int size) {
            return new Cydz[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAddrInfo() {
        return addrInfo;
    }

    public void setAddrInfo(String addrInfo) {
        this.addrInfo = addrInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(addrInfo);
    }
}
