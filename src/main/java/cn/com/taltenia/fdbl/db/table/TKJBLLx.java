/*
 * Maps rows of T_BL_KJBL_LXDX to objects for xUtils DbUtils. Each row ties an AY_ID to a record
 * type and an XWDX entry, and each of those is held as both a BH and an MC value, along with a
 * sort position and creation and update stamps. All values, times included, are Strings that the
 * accessors pass through unchanged, and nothing here fills in the CREATE_ or UPDATE_ fields.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 快捷笔录
 */
@Table(name = "T_BL_KJBL_LXDX")
public class TKJBLLx {

    /**
     * 主键
     */
    @Id(column = "ID")
    private String ID;

    /**
     * 案由ID
     */
    @Column(column = "AY_ID")
    private String AY_ID;

    /**
     * 笔录类型编号
     */
    @Column(column = "BLLX_BH")
    private String BLLX_BH;

    /**
     * 笔录类型名称
     */
    @Column(column = "BLLX_MC")
    private String BLLX_MC;

    /**
     * XWDX_BH and XWDX_MC sit side by side like BLLX_BH and BLLX_MC, and changing one with its
     * setter leaves the other as it was, so callers must keep each pair in step.
     */
    @Column(column = "XWDX_BH")
    private String XWDX_BH;

    @Column(column = "XWDX_MC")
    private String XWDX_MC;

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

    /**
     * ID is a String primary key, which SQLite will not auto-number, so it must be set before the
     * row is saved.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAY_ID() {
        return AY_ID;
    }

    public void setAY_ID(String AY_ID) {
        this.AY_ID = AY_ID;
    }

    public String getBLLX_BH() {
        return BLLX_BH;
    }

    public void setBLLX_BH(String BLLX_BH) {
        this.BLLX_BH = BLLX_BH;
    }

    public String getBLLX_MC() {
        return BLLX_MC;
    }

    public void setBLLX_MC(String BLLX_MC) {
        this.BLLX_MC = BLLX_MC;
    }

    public String getXWDX_BH() {
        return XWDX_BH;
    }

    public void setXWDX_BH(String XWDX_BH) {
        this.XWDX_BH = XWDX_BH;
    }

    public String getXWDX_MC() {
        return XWDX_MC;
    }

    public void setXWDX_MC(String XWDX_MC) {
        this.XWDX_MC = XWDX_MC;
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

    public void TKJBLLx() {

    }
}
