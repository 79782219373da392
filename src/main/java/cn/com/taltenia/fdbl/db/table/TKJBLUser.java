/*
 * Maps rows of T_BL_KJBL_USER to objects that xUtils DbUtils can store and load, where each row
 * holds an id, an ayId and a sort value, all of them Strings.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 快捷笔录
 */
@Table(name = "T_BL_KJBL_USER")
public class TKJBLUser {

    /**
     * 主键
     */
    @Id(column = "ID")
    private String id;

    /**
     * 案由id
     */
    @Column(column = "AY_ID")
    private String ayId;

    /**
     * 排序字段
     */
    @Column(column = "SORT")
    private String sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAyId() {
        return ayId;
    }

    public void setAyId(String ayId) {
        this.ayId = ayId;
    }

    /**
     * sort is text, so "10" compares before "9" unless it is parsed as a number.
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void TKJBLUser() {

    }
}
