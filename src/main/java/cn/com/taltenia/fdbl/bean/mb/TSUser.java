/*
 * Plain serializable holder of a user's id, login name and real name; each accessor reads or
 * writes its own field with no checks, so null or empty values pass through unchanged.
 */
package cn.com.taltenia.fdbl.bean.mb;

import java.io.Serializable;

/**
 * A template's creator (TemplateBean.tSUser).
 */
public class TSUser implements Serializable {
    private String id;
    private String userName;
    private String realName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

}
