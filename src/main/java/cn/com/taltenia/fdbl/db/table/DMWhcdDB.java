/*
 * xUtils entity for table dm_bz_whcd, keyed by BH, with MC and XH columns. All three are Strings,
 * so sorting on XH compares text, not numbers.
 */
package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 文化程度字典实体
 */
@Table(name = "dm_bz_whcd")
public class DMWhcdDB {

    @Id(column = "BH")
    private String bh;
    @Column(column = "MC")
	private String mc;
    @Column(column = "XH")
	private String xh;

    public String getBh() {
        return bh;
    }

    public String getMc() {
        return mc;
    }

    public String getXh() {
        return xh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

}
