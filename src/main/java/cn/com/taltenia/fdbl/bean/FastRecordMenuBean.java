/*
 * Holds one quick-record menu item with eight string fields and makes it Parcelable, so Android
 * can pass it between components. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. Any field added
 * later has to be written and read at the same position in both methods.
 */
package cn.com.taltenia.fdbl.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FastRecordMenuBean implements Parcelable {

    private String id;
    private String ayid;
    private String aybh;
    private String aymc;
    private String sort;
    private String isUse;
    private String aytpUrl;
    private String aymcFull;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAyid() {
        return ayid;
    }

    public void setAyid(String ayid) {
        this.ayid = ayid;
    }

    public String getAybh() {
        return aybh;
    }

    public void setAybh(String aybh) {
        this.aybh = aybh;
    }

    public String getAymc() {
        return aymc;
    }

    public void setAymc(String aymc) {
        this.aymc = aymc;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getAytpUrl() {
        return aytpUrl;
    }

    public void setAytpUrl(String aytpUrl) {
        this.aytpUrl = aytpUrl;
    }

    public String getAymcFull() {
        return aymcFull;
    }

    public void setAymcFull(String aymcFull) {
        this.aymcFull = aymcFull;
    }

    /**
     * Leaves out aymcFull, so two items that differ only in that field print the same text.
     */
    @Override
    public String toString() {
        return "FastRecordMenuBean{" +
                "id='" + id + '\'' +
                ", ayid='" + ayid + '\'' +
                ", aybh='" + aybh + '\'' +
                ", aytpUrl='" + aytpUrl + '\'' +
                ", aymc='" + aymc + '\'' +
                ", sort='" + sort + '\'' +
                ", isUse='" + isUse + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order is id, ayid, aybh, aytpUrl, aymc, aymcFull, sort, isUse, which differs
        // from the field declaration order. The Parcel constructor must read in this same
        // sequence, or values land in the wrong fields.
        parcel.writeString(id);
        parcel.writeString(ayid);
        parcel.writeString(aybh);
        parcel.writeString(aytpUrl);
        parcel.writeString(aymc);
        parcel.writeString(aymcFull);
        parcel.writeString(sort);
        parcel.writeString(isUse);
    }

    /**
     * Android uses this static CREATOR to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<FastRecordMenuBean> CREATOR = new Creator<FastRecordMenuBean>() {
        @Override
        public FastRecordMenuBean createFromParcel(Parcel in) {
            return new FastRecordMenuBean(in);
        }

        @Override
        public FastRecordMenuBean[] newArray(int size) {
            return new FastRecordMenuBean[size];
        }
    };

    /**
     * A no-arg constructor for building an item in code and filling it through setters.
     */
    public FastRecordMenuBean() {
    }

    /**
     * Reads in the same order writeToParcel wrote; a null string written there comes back as null
     * here.
     */
    protected FastRecordMenuBean(Parcel in) {
        id = in.readString();
        ayid = in.readString();
        aybh = in.readString();
        aytpUrl = in.readString();
        aymc = in.readString();
        aymcFull = in.readString();
        sort = in.readString();
        isUse = in.readString();
    }
}
