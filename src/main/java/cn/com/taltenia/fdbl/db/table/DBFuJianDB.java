package cn.com.taltenia.fdbl.db.table;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 附件表: the local path of a signed PDF, keyed by the id of its record or writ.
 */
@Table(name = "T_BL_FUJIAN")
public class DBFuJianDB {

    /**
     * 主键
     */
    @Id(column = "ID")
    private String id;

    /**
     * 本地文件路径
     */
    @Column(column = "PATH")
    private String path;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
