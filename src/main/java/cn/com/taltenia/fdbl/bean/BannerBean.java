package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * An advert of loadHomePageAdPicList's adPicList: picture path, its MD5, the page a tap opens, and the title.
 */
public class BannerBean implements Serializable {
    private String picUrl;
    private String picMd5;
    private String targetUrl;
    private String title;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicMd5() {
        return picMd5;
    }

    public void setPicMd5(String picMd5) {
        this.picMd5 = picMd5;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
