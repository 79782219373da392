/*
 * Holds one invited user's certification count and mobile phone number, both kept as strings and
 * reached through getters and setters.
 */
package cn.com.taltenia.fdbl.bean;

/**
 * Description:邀请成功用户实体类
 */
public class InvitedUserBean {
    /**
     * 认证次数
     */
    private String attestationTimes;
    /**
     * 手机号
     */
    private String mobilePhone;

    /**
     * The count is returned as a String, so callers must parse it before doing arithmetic.
     */
    public String getAttestationTimes() {
        return attestationTimes;
    }

    public void setAttestationTimes(String attestationTimes) {
        this.attestationTimes = attestationTimes;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
}
