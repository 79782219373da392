/*
 * xUtils entity for table dm_bz_dy, with three String columns read and written through plain
 * accessors. Regions form a tree through PH, which holds another row's BH.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 地域字典实体: PH is the BH of the parent region.
 */
@Table(name = "dm_bz_dy")
public class DMDyDB {

    /**
     * BH is the primary key, so each region code appears once, and it is the value that children's
     * PH points to.
     */
    @Id(column = "BH")
    private String bh;

    @Column(column = "MC")
    private String mc;

    @Column(column = "PH")
    private String ph;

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

    public String getPh() {
        return ph;
    }

    public void setPh(String ph) {
        this.ph = ph;
    }

}
