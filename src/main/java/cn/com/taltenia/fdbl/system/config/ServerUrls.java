/*
 * Builds the app's web and data URLs on demand from the server path stored in preferences, behind
 * a lazily created single instance. Each getter reads the preference at call time, so a changed
 * server address shows up in the next URL built. Several URLs end in "=" or "&" and expect the
 * caller to append an id or query parameters.
 */
package cn.com.taltenia.fdbl.system.config;

import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

public class ServerUrls {

    private static ServerUrls instance;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static ServerUrls getInstance() {
        if (instance == null) instance = new ServerUrls();
        return instance;
    }

    /**
     * All other getters except the two agreement URLs build on this value.
     */
    public String getBaseUrl() {
        return SupervisionPrefs.getBatPath();
    }

    public String getDataUrl() {
        return getBaseUrl() + "/data.do?byId&";
    }

    public String getMemberCenterUrl() {
        return getBaseUrl() + "/webpage/bath5/src/index.html#/memberCenter";
    }

    public String getMembershipUrl() {
        return getBaseUrl() + "/webpage/bath5/src/index.html#/membership";
    }

    public String getNewsDetailUrl() {
        return getBaseUrl() + "/webpage/bath5/src/index.html#/newsDetail?id=";
    }

    public String getWxShareUrl() {
        return getBaseUrl() + "/webpage/bath5/src/index.html#/wxShare?inveteCode=";
    }

    /**
     * The caller appends the fid value directly after "fid=".
     */
    public String getDataByFidUrl() {
        return getBaseUrl() + "/data.do?byId&fid=";
    }

    public String getDocumentPageUrl() {
        return getBaseUrl() + "/documentController.do?selectDocmentPage&wsid=";
    }

    public String getDataByIdUrl() {
        return getBaseUrl() + "/data.do?byId&";
    }

    public String getOrderDepUrl() {
        return getBaseUrl() + "/webpage/bath5/src/index.html#/orderDep";
    }

    /**
     * 获取用户协议
     */
    public String getUserAgreementUrl() {
        // Agreement pages use the other server prefix plus "/bat" rather than getBaseUrl, so they
        // do not follow getBatPath.
        String url = SupervisionPrefs.getServerUrlPreOut() + "/bat";
        url += "/webpage/bath5/src/index.html#/userAgreement";
        return url;
    }

    /**
     * 获取app协议
     */
    public String getAppAgreementUrl() {
        String url = SupervisionPrefs.getServerUrlPreOut() + "/bat";
        url += "/webpage/bath5/src/index.html#/appAgreement";
        return url;
    }

}
