package cn.com.taltenia.fdbl.bean.xcba;

import java.io.Serializable;

/**
 * One tab of a document type's TAB_INFO JSON: its number (bh, "01" is the base tab) and page URL.
 */
public class XcbaTabInfo implements Serializable {
    private String bh;
    private String url;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
