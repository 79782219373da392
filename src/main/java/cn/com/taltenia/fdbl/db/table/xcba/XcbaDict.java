/*
 * xUtils entity for the field-handling dictionary: each entry has its own ID key, a code, a name,
 * a parent reference and a sort value. The entries form a tree because PARENT_ID holds another
 * entry's ID. All five columns are Strings and the accessors store them unchecked.
 */
package cn.com.taltenia.fdbl.db.table.xcba;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 现场办案字典: entries grouped under a parent entry (PARENT_ID), listed by SORT.
 */
@Table(name = "T_XCBA_DICT")
public class XcbaDict {

    /**
     * The key is ID, not BH, so BH is not declared unique and two entries may share a code.
     */
    @Id(column = "ID")
    private String id;

    /**
     * 编号
     */
    @Column(column = "BH")
    private String bh;

    /**
     * 名称
     */
    @Column(column = "MC")
    private String mc;

    /**
     * 上级ID
     */
    @Column(column = "PARENT_ID")
    private String parentId;

    /**
     * 排序
     */
    @Column(column = "SORT")
    private String sort;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * The parent link points to an entry's ID rather than its BH; a value that matches no ID
     * leaves the entry without a parent.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * SORT is a String, so ordering on it is textual unless the values are padded: "10" comes
     * before "9".
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

}
