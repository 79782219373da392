/*
 * Maps rows of the T_BL_TEMPLATE table to a plain bean through xUtils annotations, with one
 * private field per column and public getters and setters that read and write those fields
 * directly. Every mapped value, including the create and modify times, is held as a String, so any
 * parsing or ordering of those values is left to callers.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Database queries address this table name, not the class name.
 */
@Table(name = "T_BL_TEMPLATE")
public class TMbXxDB {
    /**
     * The primary key is a String, so the caller has to assign its value before a row is saved.
     */
    @Id(column = "ID")
    private String id;
    @Column(column = "NAME")
    private String           name;//模板名称
    @Column(column = "BTYPE_ID")
    private String           btypeId;//业务类型
    /**
     * The field name tpteId differs from its column TYPE_ID and is separate from the typeid column
     * declared below; the getter and setter follow the field name.
     */
    @Column(column = "TYPE_ID")
    private String           tpteId;//模板类型
    @Column(column = "XWDXLX")
    private String           xwdxlx;
    /**
     * 模板的下载类型
     */
    @Column(column = "typeid")
    private String typeid;
    @Column(column = "CREATE_USERID")
    private String           createBy;//添加人ID
    @Column(column = "SOURCE_TYPE")
    private String           sourcetype;
    @Column(column = "CREATE_TIME")
    private String           createdate;//添加时间
    @Column(column = "MODIFY_TIME")
    private String           modifyTime;//修改时间
    @Column(column = "REMARK")
    private String           remark;//备注
    private String isCollection;//该模板是否被收藏

    public void TMbXxDB() {

    }

    @Override
    public String toString() {
        // Lists ten of the fields; typeid and isCollection are not printed, so logged output won't
        // show them.
        return "TMbXxDB{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", btypeId='" + btypeId + '\'' +
                ", tpteId='" + tpteId + '\'' +
                ", xwdxlx='" + xwdxlx + '\'' +
                ", createBy='" + createBy + '\'' +
                ", sourcetype='" + sourcetype + '\'' +
                ", createdate='" + createdate + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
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

    public String getBtypeId() {
        return btypeId;
    }

    public void setBtypeId(String btypeId) {
        this.btypeId = btypeId;
    }

    public String getTpteId() {
        return tpteId;
    }

    public void setTpteId(String tpteId) {
        this.tpteId = tpteId;
    }

    public String getXwdxlx() {
        return xwdxlx;
    }

    public void setXwdxlx(String xwdxlx) {
        this.xwdxlx = xwdxlx;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
