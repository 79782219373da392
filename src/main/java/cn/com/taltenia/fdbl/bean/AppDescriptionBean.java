/*
 * Parcelable record with an image id, a link, a display time, a validity window, show-once and
 * push-scope values, creator and timestamp fields, and a download URL, so it can travel in Intent
 * extras or a Bundle. writeToParcel and the protected Parcel constructor must agree field for
 * field. Android rebuilds instances and arrays from a Parcel through CREATOR.
 */
package cn.com.taltenia.fdbl.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppDescriptionBean implements Parcelable{

    private String ID;
    private int STOP_TIME;
    private String IMG_ID;
    private String HREF;
    private String EFFECT_START_TIME;
    private String EFFECT_END_TIME;
    private String SHOW_ONCE;
    private String PUSH_SCOPE;
    private String CREATOR_ID;
    private String CREATE_TIME;
    private String UPDATE_TIME;

    /**
     * Declared last, and also written and read last in the parcel.
     */
    private String  DOWNLOADURL;

    public String getDOWNLOADURL() {
        return DOWNLOADURL;
    }

    public void setDOWNLOADURL(String DOWNLOADURL) {
        this.DOWNLOADURL = DOWNLOADURL;
    }

    /**
     * Creates an empty instance to be filled through setters; the Parcel constructor is the other
     * way to build one.
     */
    public AppDescriptionBean(){
    }



    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getSTOP_TIME() {
        return STOP_TIME;
    }

    public void setSTOP_TIME(int stopTime) {
        this.STOP_TIME = stopTime;
    }

    public String getIMG_ID() {
        return IMG_ID;
    }

    public void setIMG_ID(String IMG_ID) {
        this.IMG_ID = IMG_ID;
    }

    public String getHREF() {
        return HREF;
    }

    public void setHREF(String HREF) {
        this.HREF = HREF;
    }

    public String getEFFECT_START_TIME() {
        return EFFECT_START_TIME;
    }

    public void setEFFECT_START_TIME(String EFFECT_START_TIME) {
        this.EFFECT_START_TIME = EFFECT_START_TIME;
    }

    public String getEFFECT_END_TIME() {
        return EFFECT_END_TIME;
    }

    public void setEFFECT_END_TIME(String EFFECT_END_TIME) {
        this.EFFECT_END_TIME = EFFECT_END_TIME;
    }

    public String getSHOW_ONCE() {
        return SHOW_ONCE;
    }

    public void setSHOW_ONCE(String SHOW_ONCE) {
        this.SHOW_ONCE = SHOW_ONCE;
    }

    public String getPUSH_SCOPE() {
        return PUSH_SCOPE;
    }

    public void setPUSH_SCOPE(String PUSH_SCOPE) {
        this.PUSH_SCOPE = PUSH_SCOPE;
    }

    public String getCREATOR_ID() {
        return CREATOR_ID;
    }

    public void setCREATOR_ID(String CREATOR_ID) {
        this.CREATOR_ID = CREATOR_ID;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getUPDATE_TIME() {
        return UPDATE_TIME;
    }

    public void setUPDATE_TIME(String UPDATE_TIME) {
        this.UPDATE_TIME = UPDATE_TIME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeInt(this.STOP_TIME);
        dest.writeString(this.IMG_ID);
        dest.writeString(this.HREF);
        dest.writeString(this.EFFECT_START_TIME);
        dest.writeString(this.EFFECT_END_TIME);
        dest.writeString(this.SHOW_ONCE);
        dest.writeString(this.PUSH_SCOPE);
        dest.writeString(this.CREATE_TIME);
        dest.writeString(this.CREATOR_ID);
        dest.writeString(this.UPDATE_TIME);
        dest.writeString(this.DOWNLOADURL);
    }

    /**
     * Mirrors writeToParcel read for read; for example, the second read is readInt for STOP_TIME
     * because the second write was writeInt.
     */
    protected AppDescriptionBean(Parcel in) {
        this.ID = in.readString();
        this.STOP_TIME = in.readInt();
        this.IMG_ID = in.readString();
        this.HREF = in.readString();
        this.EFFECT_START_TIME = in.readString();
        this.EFFECT_END_TIME = in.readString();
        this.SHOW_ONCE = in.readString();
        this.PUSH_SCOPE = in.readString();
        this.CREATE_TIME = in.readString();
        this.CREATOR_ID = in.readString();
        this.UPDATE_TIME = in.readString();
        this.DOWNLOADURL = in.readString();
    }

    /**
     * Android looks up this static factory by the name CREATOR; newArray returns an array of nulls
     * of the requested size.
     */
    public static final Creator<AppDescriptionBean> CREATOR = new Creator<AppDescriptionBean>() {
        @Override
        public AppDescriptionBean createFromParcel(Parcel source) {
            return new AppDescriptionBean(source);
        }

        @Override
        public AppDescriptionBean[] newArray(int size) {
            return new AppDescriptionBean[size];
        }
    };
}
