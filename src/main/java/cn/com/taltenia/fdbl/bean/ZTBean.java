package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * A match in the escaped-person (在逃) database: row id and ID-card number.
 */
public class ZTBean implements Serializable {
    private String id;
    private String sfzh;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSfzh() {
        return sfzh;
    }

    public void setSfzh(String sfzh) {
        this.sfzh = sfzh;
    }
}
