/*
 * Holds the logged-in user's profile as a serializable bean that is stored and read back as JSON
 * text. Every field has a plain getter and setter, except the two booleans, whose getters use the
 * is prefix.
 */
package cn.com.taltenia.fdbl.bean;

import java.io.Serializable;

/**
 * The logged-in user, as the login calls return it in data and as SupervisionPrefs keeps it
 * (JSON text under "user_info").
 */
public class UserInfoBean implements Serializable {
    /**
     * The fields are text except hasActivity and firstLogin, which are primitive booleans and read
     * false whenever the data leaves them out.
     */
    private String userId;
    private String name; // 用户名
    private String realName; // 真实姓名
    private String mobileNum;
    private String idCard;
    private String areaCode;
    private String organType;
    private String legalDeptName;
    private String caseDeptName;
    /**
     * isAuth is a string flag, not a boolean, so compare it as text and allow for null.
     */
    private String isAuth;
    private boolean hasActivity;
    private boolean firstLogin;
    private String policeState;
    /**
     * smsCodeId is kept with the user so it can be read back after login.
     */
    private String smsCodeId;

    /**
     * The no-argument constructor is needed so JSON parsing can create the bean and then fill it.
     */
    public UserInfoBean() {
    }

    /**
     * The parameter order differs from the field order: caseDeptName comes before legalDeptName,
     * and areaCode comes near the end. Swapping two of these strings still compiles, so check the
     * order at each call. realName, organType, policeState and smsCodeId stay null, and both
     * booleans stay false.
     */
    public UserInfoBean(String userId, String name, String mobileNum, String idCard, String caseDeptName,
                        String legalDeptName, String areaCode, String isAuth) {
        this.userId = userId;
        this.name = name;
        this.mobileNum = mobileNum;
        this.idCard = idCard;
        this.caseDeptName = caseDeptName;
        this.legalDeptName = legalDeptName;
        this.areaCode = areaCode;
        this.isAuth = isAuth;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getOrganType() {
        return organType;
    }

    public void setOrganType(String organType) {
        this.organType = organType;
    }

    public String getLegalDeptName() {
        return legalDeptName;
    }

    public void setLegalDeptName(String legalDeptName) {
        this.legalDeptName = legalDeptName;
    }

    public String getCaseDeptName() {
        return caseDeptName;
    }

    public void setCaseDeptName(String caseDeptName) {
        this.caseDeptName = caseDeptName;
    }

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    /**
     * The getter is named isHasActivity because the field is hasActivity. Bean tools that use the
     * is prefix map it to the property hasActivity.
     */
    public boolean isHasActivity() {
        return hasActivity;
    }

    public void setHasActivity(boolean hasActivity) {
        this.hasActivity = hasActivity;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public String getPoliceState() {
        return policeState;
    }

    public void setPoliceState(String policeState) {
        this.policeState = policeState;
    }

    public String getSmsCodeId() {
        return smsCodeId;
    }

    public void setSmsCodeId(String smsCodeId) {
        this.smsCodeId = smsCodeId;
    }
}
