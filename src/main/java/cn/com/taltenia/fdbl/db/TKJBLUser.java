/*
 * xUtils entity for table T_BL_KJBL_USER, with a string ID primary key plus AY_ID and SORT
 * columns. SORT is a String, so any ordering on it is textual: "10" sorts before "9".
 */
package cn.com.taltenia.fdbl.db;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_BL_KJBL_USER")
public class TKJBLUser {

    @Id(column = "ID")
    private String id;
    @Column(column = "AY_ID")
    private String ayId;
    @Column(column = "SORT")
    private String sort;

    public void TKJBLUser() {

    }

    public String getAyId() {
        return ayId;
    }

    public String getId() {
        return id;
    }

    public String getSort() {
        return sort;
    }

    public void setAyId(String ayId) {
        this.ayId = ayId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

}
