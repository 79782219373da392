/*
 * xUtils entity for table dm_bz_mz: BH is the primary key and MC the name, and both are plain
 * Strings stored as set, with no checks.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 民族字典实体
 */
@Table(name = "dm_bz_mz")
public class DMMzDB {

    @Id(column = "BH")
    private String bh;

    @Column(column = "MC")
    private String mc;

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

}
