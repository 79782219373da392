/*
 * xUtils entity for table T_BL_WDNR, with a string ID primary key and a single WDNR text column.
 * Fields have plain getters and setters and no validation.
 */
package cn.com.taltenia.fdbl.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 笔录正文
 */
@Table(name = "T_BL_WDNR")
public class TBlWdnrDB {

    @Id(column = "ID")
    private String id;
    @Column(column = "WDNR")
    private String wdnr;

    public void TBlWdnrDB() {

    }

    public String getId() {
        return id;
    }

    public String getWdnr() {
        return wdnr;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setWdnr(String wdnr) {
        this.wdnr = wdnr;
    }

}
