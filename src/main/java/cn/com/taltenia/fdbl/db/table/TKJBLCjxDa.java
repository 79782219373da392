/*
 * Maps rows of T_BL_KJBL_CJX_DA to objects for xUtils DbUtils. Each row is a named key with a
 * value, a default flag and a sort position, and the accessors only copy these Strings in and out.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 快捷笔录
 */
@Table(name = "T_BL_KJBL_CJX_DA")
public class TKJBLCjxDa {

    /**
     * 主键
     */
    @Id(column = "ID")
    private String ID;

    /**
     * Nothing here makes CJX_ID unique, so several rows can carry the same value; only ID is the
     * key.
     */
    @Column(column = "CJX_ID")
    private String CJX_ID;

    /**
     * 字段名称
     */
    @Column(column = "KEY_NAME")
    private String KEY_NAME;

    /**
     * 字段内容
     */
    @Column(column = "KEY_VALUE")
    private String KEY_VALUE;

    /**
     * 是否默认
     */
    @Column(column = "IS_DEFAULT")
    private String IS_DEFAULT;

    /**
     * 排序字段
     */
    @Column(column = "SORT")
    private String SORT;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCJX_ID() {
        return CJX_ID;
    }

    public void setCJX_ID(String CJX_ID) {
        this.CJX_ID = CJX_ID;
    }

    public String getKEY_NAME() {
        return KEY_NAME;
    }

    public void setKEY_NAME(String KEY_NAME) {
        this.KEY_NAME = KEY_NAME;
    }

    public String getKEY_VALUE() {
        return KEY_VALUE;
    }

    public void setKEY_VALUE(String KEY_VALUE) {
        this.KEY_VALUE = KEY_VALUE;
    }

    public String getIS_DEFAULT() {
        return IS_DEFAULT;
    }

    public void setIS_DEFAULT(String IS_DEFAULT) {
        this.IS_DEFAULT = IS_DEFAULT;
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

    public void TKJBLCjxDa() {

    }
}
