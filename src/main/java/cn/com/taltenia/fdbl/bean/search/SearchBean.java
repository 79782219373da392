/*
 * Maps one saved search entry to the T_SEARCH_CONTENT table through xUtils annotations: ID is the
 * key column, and content, creattime and user are stored columns. Each annotation names its column
 * explicitly, so renaming a Java field leaves the table layout unchanged.
 */
package cn.com.taltenia.fdbl.bean.search;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "T_SEARCH_CONTENT")
public class SearchBean {
    @Id(column = "ID")
    private String ID;

    @Column(column = "content")
    private String content;

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    @Column(column = "creattime")

    private String creatTime;
    @Column(column = "user")
    private String user;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
