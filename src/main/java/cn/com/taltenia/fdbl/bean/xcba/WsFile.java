/*
 * Describes one document file stored in table T_XCBA_WENSHU_FILE: ids, a name, a zzsj string, a
 * selection flag, case type and name, content, and creation time and user. Each field is bound to
 * an explicitly named column by its annotation. As a Parcelable, it is written by writeToParcel
 * and read back by the Parcel constructor, which handle the ten fields in the same order. CREATOR
 * connects that constructor to the framework. A new field has to go at the same position in both
 * methods.
 */
package cn.com.taltenia.fdbl.bean.xcba;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_XCBA_WENSHU_FILE")
public class WsFile implements Parcelable{

    @Id(column = "ID")
    String id;
    @Id(column = "WENSHU_ID")
    String wenshuId;
    @Column(column = "WENSHUNAME")
    String wenshuName;
    @Column(column = "ZZSJ")
    String zzsj;
    /**
     * The flag is both a stored column and part of the parcel, where it takes one byte, 1 for true
     * and 0 for false.
     */
    @Column(column = "ISSELECT")
    boolean isSelect;
    //案件类型
    @Column(column = "AJLX")
    String ajlx;
    //案件名称
    @Column(column = "AJMC")
    String ajmc;
    @Column(column = "CONTENT")
    String content;
    @Column(column = "CREATETIME")
    String createTime;
    @Column(column = "CREATEUSER")
    String createUser;

    public String getAjlx() {
        return ajlx;
    }

    public void setAjlx(String ajlx) {
        this.ajlx = ajlx;
    }

    public String getAjmc() {
        return ajmc;
    }

    public void setAjmc(String ajmc) {
        this.ajmc = ajmc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Named setSelect and paired with isSelect, which is the JavaBean accessor form for a boolean
     * field called isSelect.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Empty constructor for building a row field by field through the setters.
     */
    public WsFile (){}

    protected WsFile(Parcel in) {
        id = in.readString();
        wenshuId = in.readString();
        wenshuName = in.readString();
        zzsj = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written by writeToParcel.
        isSelect = in.readByte() != 0;
        ajlx = in.readString();
        ajmc = in.readString();
        content = in.readString();
        createTime = in.readString();
        createUser = in.readString();
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWenshuId() {
        return wenshuId;
    }

    public void setWenshuId(String wenshuId) {
        this.wenshuId = wenshuId;
    }

    public String getWenshuName() {
        return wenshuName;
    }

    public void setWenshuName(String wenshuName) {
        this.wenshuName = wenshuName;
    }

    public String getZzsj() {
        return zzsj;
    }

    public void setZzsj(String zzsj) {
        this.zzsj = zzsj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(wenshuId);
        dest.writeString(wenshuName);
        dest.writeString(zzsj);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeString(ajlx);
        dest.writeString(ajmc);
        dest.writeString(content);
        dest.writeString(createTime);
        dest.writeString(createUser);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static field the framework looks up to rebuild WsFile objects and arrays of them.
     */
    public static final Creator<WsFile> CREATOR = new Creator<WsFile>() {
        @Override
        public WsFile createFromParcel(Parcel in) {
            return new WsFile(in);
        }

        @Override
        public WsFile[] newArray(int size) {
            return new WsFile[size];
        }
    };
}
