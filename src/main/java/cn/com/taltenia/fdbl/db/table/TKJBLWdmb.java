/*
 * Maps rows of T_BL_KJBL_WDMB to objects for xUtils DbUtils, each holding a question template in
 * WH_MB and an answer template in HD_MB. Rows also carry an LXDX_ID, a sort position and creation
 * and update stamps, all as Strings that the accessors store and return unchanged.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 快捷笔录 问答模板
 */
@Table(name = "T_BL_KJBL_WDMB")
public class TKJBLWdmb {

    /**
     * 主键
     */
    @Id(column = "ID")
    private String ID;

    /**
     * Nothing here enforces a link, though the column name matches T_BL_KJBL_LXDX, the table of
     * TKJBLLx; this class holds only the value and does no lookup of its own.
     */
    @Column(column = "LXDX_ID")
    private String LXDX_ID;

    /**
     * 问询模板
     */
    @Column(column = "WH_MB")
    private String WH_MB;

    /**
     * 回答模板
     */
    @Column(column = "HD_MB")
    private String HD_MB;

    /**
     * 排序字段
     */
    @Column(column = "SORT")
    private String SORT;

    /**
     * 创建时间
     */
    @Column(column = "CREATE_TIME")
    private String CREATE_TIME;

    /**
     * 创建人
     */
    @Column(column = "CREATE_USER")
    private String CREATE_USER;

    /**
     * 更新时间
     */
    @Column(column = "UPDATE_TIME")
    private String UPDATE_TIME;

    /**
     * 更新人
     */
    @Column(column = "UPDATE_USER")
    private String UPDATE_USER;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLXDX_ID() {
        return LXDX_ID;
    }

    public void setLXDX_ID(String LXDX_ID) {
        this.LXDX_ID = LXDX_ID;
    }

    public String getWH_MB() {
        return WH_MB;
    }

    public void setWH_MB(String WH_MB) {
        this.WH_MB = WH_MB;
    }

    public String getHD_MB() {
        return HD_MB;
    }

    public void setHD_MB(String HD_MB) {
        this.HD_MB = HD_MB;
    }

    /**
     * SORT is text, so comparing values as Strings puts "10" before "9"; parse them wherever
     * numeric order matters.
     */
    public String getSORT() {
        return SORT;
    }

    public void setSORT(String SORT) {
        this.SORT = SORT;
    }

    public String getCREATE_TIME() {
        return CREATE_TIME;
    }

    public void setCREATE_TIME(String CREATE_TIME) {
        this.CREATE_TIME = CREATE_TIME;
    }

    public String getCREATE_USER() {
        return CREATE_USER;
    }

    public void setCREATE_USER(String CREATE_USER) {
        this.CREATE_USER = CREATE_USER;
    }

    public String getUPDATE_TIME() {
        return UPDATE_TIME;
    }

    public void setUPDATE_TIME(String UPDATE_TIME) {
        this.UPDATE_TIME = UPDATE_TIME;
    }

    public String getUPDATE_USER() {
        return UPDATE_USER;
    }

    public void setUPDATE_USER(String UPDATE_USER) {
        this.UPDATE_USER = UPDATE_USER;
    }

    public void TKJBLWdmb() {

    }
}
