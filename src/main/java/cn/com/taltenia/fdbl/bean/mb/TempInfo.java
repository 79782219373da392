/*
 * Holds one template's eleven string fields and implements Parcelable, so an instance can travel
 * through an Android Parcel. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. CREATOR sends createFromParcel to that
 * constructor and newArray to a plain array allocation. The public no-argument constructor plus
 * the setters is the other way to build an instance.
 */
package cn.com.taltenia.fdbl.bean.mb;

import android.os.Parcel;
import android.os.Parcelable;

public class TempInfo implements Parcelable {

    String id;//模板id
    String name;//模板名称
    String content;//模板内容
    String contentHead;//首次使用内容
    String typeid;
    String sourcetype;
    String shareStatus;
    String bldlx;
    String xwdxBh;
    String isCollection;
    String auditStatus;

    public TempInfo() {
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentHead() {
        return contentHead;
    }

    public void setContentHead(String contentHead) {
        this.contentHead = contentHead;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getShareStatus() {
        return shareStatus;
    }

    public void setShareStatus(String shareStatus) {
        this.shareStatus = shareStatus;
    }

    public String getBldlx() {
        return bldlx;
    }

    public void setBldlx(String bldlx) {
        this.bldlx = bldlx;
    }

    public String getXwdxBh() {
        return xwdxBh;
    }

    public void setXwdxBh(String xwdxBh) {
        this.xwdxBh = xwdxBh;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    /**
     * Parcel values are positional, so these reads must match writeToParcel line for line.
     * Swapping two lines, or adding a field to only one side, shifts every later value into the
     * wrong field; auditStatus is last on both sides.
     */
    protected TempInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        content = in.readString();
        contentHead = in.readString();
        typeid = in.readString();
        sourcetype = in.readString();
        shareStatus = in.readString();
        bldlx = in.readString();
        xwdxBh = in.readString();
        isCollection = in.readString();
        auditStatus = in.readString();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel, so it
     * must stay public, static and named exactly this.
     */
    public static final Creator<TempInfo> CREATOR = new Creator<TempInfo>() {
        @Override
        public TempInfo createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public TempInfo[] newArray(int size) {
            return createArray(size);
        }

        private TempInfo parseParcel(Parcel source) {
            return new TempInfo(source);
        }

        private TempInfo[] createArray(int size) {
            return new TempInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because every field is a String and none is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order of these writes defines the layout that TempInfo(Parcel) reads. writeString
        // accepts null and readString returns it, so unset fields come back as null after a round
        // trip.
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(content);
        parcel.writeString(contentHead);
        parcel.writeString(typeid);
        parcel.writeString(sourcetype);
        parcel.writeString(shareStatus);
        parcel.writeString(bldlx);
        parcel.writeString(xwdxBh);
        parcel.writeString(isCollection);
        parcel.writeString(auditStatus);
    }
}
