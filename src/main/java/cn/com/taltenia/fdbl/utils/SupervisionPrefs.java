/*
 * Keeps the app's login state, server paths, feature flags and cached server payloads in Android
 * SharedPreferences, with each accessor reopening the "supervision" file through AppContext; PDF
 * tips use a separate "pdf_tip" file. Values read through AesUtils.decrypt must have been written
 * as ciphertext under that same key. This covers the base-path family, the password, the about and
 * manager-centre URLs, and the config list. setBasePath derives the bat path, bat URL and service
 * URL from one base. The advert, startup-message and APK helpers build on those derived values, so
 * they only give usable paths after it has run. logout resets user-specific keys and blanks
 * selected config digests while leaving server paths and the device id in place.
 */
package cn.com.taltenia.fdbl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import cn.com.taltenia.fdbl.bean.AdvertiesBean;
import cn.com.taltenia.fdbl.bean.AppDescriptionBean;
import cn.com.taltenia.fdbl.bean.ConfigOutBean;
import cn.com.taltenia.fdbl.bean.LogBean;
import cn.com.taltenia.fdbl.bean.PdfTip;
import cn.com.taltenia.fdbl.bean.UserInfoBean;
import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.system.config.AppConstants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 的使用工具
 */
public class SupervisionPrefs {

    /**
     * Unless noted, every value here lives in the "supervision" preferences file. Writers use
     * commit(), which writes on the calling thread. The base path is stored as ciphertext under
     * the fixed AES key, so it must be written through setBasePath; a plain putString would not
     * decrypt here.
     */
    public static String getBasePath() {
        return AesUtils.decrypt("AES_KEY_PLACEHOLDER", AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("fadubd_path", ""));
    }

    /**
     * Writes four entries in four separate commits, each encrypted on its own. For a base P they
     * are P, P + "/bat", P + "/bat/data.do?byId&" and P + "/bat/rest/api". With P = "base", the
     * bat URL reads back as "base/bat/data.do?byId&", ready for a "fid=" parameter to be appended.
     */
    public static void setBasePath(String path) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("fadubd_path", AesUtils.encrypt("AES_KEY_PLACEHOLDER", path)).commit();
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("fadubd_bat_path", AesUtils.encrypt("AES_KEY_PLACEHOLDER", path + "/bat")).commit();
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("fadubd_bat_url", AesUtils.encrypt("AES_KEY_PLACEHOLDER", path + "/bat/data.do?byId&")).commit();
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("fadubd_service_url", AesUtils.encrypt("AES_KEY_PLACEHOLDER", path + "/bat/rest/api")).commit();
    }

    public static String getBatPath() {
        return AesUtils.decrypt("AES_KEY_PLACEHOLDER", AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("fadubd_bat_path", ""));
    }

    public static String getBatUrl() {
        return AesUtils.decrypt("AES_KEY_PLACEHOLDER", AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("fadubd_bat_url", ""));
    }

    public static String getServiceUrl() {
        return AesUtils.decrypt("AES_KEY_PLACEHOLDER", AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("fadubd_service_url", ""));
    }

    /**
     * The session id, random key, net version and union id are stored as plain text rather than
     * through AesUtils, and read back as "" when never set.
     */
    public static String getSessionId() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("session_id", "");
    }

    public static void setSessionId(String sessionId) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("session_id", sessionId).commit();
    }

    public static String getRandomKey() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("randomKey", "");
    }

    public static void setRandomKey(String randomKey) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("randomKey", randomKey).commit();
    }

    public static String getNetVersion() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("net_version", "");
    }

    public static void setNetVersion(String netVersion) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("net_version", netVersion).commit();
    }

    public static String getUnionId() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("unionId", "");
    }

    public static void setUnionId(String unionId) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("unionId", unionId).commit();
    }

    public static void setCode(String code) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("code", code).commit();
    }

    /**
     * 设置登录类型
     */
    public static void setLoginType(int loginType) {
        // getLoginType returns 0 both when nothing was ever stored and after logout, which writes
        // 0 here.
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putInt("login_type", loginType).commit();
    }

    /**
     * 获取登录类型
     */
    public static int getLoginType() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getInt("login_type", 0);

    }

    /**
     * Parses the stored JSON into a UserInfoBean. A null parse result is replaced by a fresh empty
     * bean, so callers always get a non-null object, though its fields may all be unset.
     */
    public static UserInfoBean getUserInfo() {
        UserInfoBean userInfoBean = JSON.parseObject(AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("user_info", ""), UserInfoBean.class);
        if (userInfoBean == null) {
            userInfoBean = new UserInfoBean();
        }
        return userInfoBean;
    }

    /**
     * Takes text that is already serialised JSON and stores it unchanged; getUserInfo parses it
     * back, and logout stores "" here.
     */
    public static void setUserInfo(String userInfo) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("user_info", userInfo).commit();
    }

    public static void setSmsCodeId(String smsCodeId) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("smsCodeId", smsCodeId).commit();
    }

    public static String getSmsCodeId() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("smsCodeId", "");
    }

    /**
     * 保存是否显示个人隐私协议
     */
    public static void setShowPrivateDialog(boolean state) {
        // The preference key is literally "setShowPrivateDialog", and isShowPrivateDialog reads it
        // with a default of false.
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("setShowPrivateDialog", state).commit();
    }

    /**
     * 获得是否显示个人隐私协议
     */
    public static boolean isShowPrivateDialog() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("setShowPrivateDialog", false);
    }

    /**
     * A password that StringUtils2 reports as non-empty is stored AES-encrypted under the fixed
     * key. Otherwise "" is stored as is, and getUserPwd returns "" for that case without calling
     * decrypt, so clearing the password round-trips through both methods.
     */
    public static void setUserPwd(String password) {
        if (StringUtils2.isNotEmpty(password)) {
            AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("user_pwd", AesUtils.encrypt("AES_KEY_PLACEHOLDER", password)).commit();
        } else {
            AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("user_pwd", "").commit();
        }
    }

    public static String getUserPwd() {
        String password = AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("user_pwd", "");
        if (StringUtils2.isNotEmpty(password)) {
            password = AesUtils.decrypt("AES_KEY_PLACEHOLDER", password);
        } else {
            password = "";
        }
        return password;
    }

    public static String getUserLoginName() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("user_loginName", "");
    }

    public static void setUserLoginName(String loginName) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("user_loginName", loginName).commit();
    }


    public static String getBanners() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("banners", "");
    }

    public static void setBanners(String banner) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("banners", banner).commit();
    }

    public static String getAboutUrl() {
        // The stored about_url is passed through decrypt, so whatever writes this key must store
        // ciphertext made with the same fixed key; the same holds for manager_center_url below.
        return AesUtils.decrypt("AES_KEY_PLACEHOLDER", AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("about_url", ""));
    }

    public static String getManagerCenterUrl() {
        return AesUtils.decrypt("AES_KEY_PLACEHOLDER", AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("manager_center_url", ""));
    }


    public static String getConfigs() {
        // Returns the stored text untouched. resetConfigMd5 decrypts it and parses it as a JSON
        // array of ConfigOutBean, so callers of setConfigs must pass that array AES-encrypted
        // under the fixed key.
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("configs", "");
    }

    public static void setConfigs(String configs) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("configs", configs).commit();
    }

    public static String getAppVersion() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("app_version", "");
    }

    public static void setAppVersion(String version) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("app_version", version).commit();
    }

    /**
     * 获得设备IMEI
     */
    public static String getImei() {
        // Computed once and cached under "imei", so later calls return the stored value and the
        // identifier stays stable even when it was randomly generated. A non-empty device ID is
        // stored as its uppercase MD5 hash. An empty ID, or any exception from the telephony call
        // such as a refused permission, falls back to AppUtils.generateRandomId().
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE);
        String imei = sharedPreferences.getString("imei", "");
        if (StringUtils2.isEmpty(imei)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) AppContext.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
                if (StringUtils2.isNotEmpty(imei)) {
                    imei = HashUtils.md5(imei).toUpperCase();

                } else {
                    imei = AppUtils.generateRandomId();
                }
            } catch (Exception e) {
                e.printStackTrace();
                imei = AppUtils.generateRandomId();
            }
            sharedPreferences.edit().putString("imei", imei).commit();
        }
        return imei;
    }

    public static String getUpdateMessageTime() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("update_message_time", "");
    }

    public static void setUpdateMessageTime(String updateMessageTime) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("update_message_time", updateMessageTime).commit();
    }

    public static Boolean getMessageWarn() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("message_warn", false);
    }

    /**
     * These Boolean-wrapper setters unbox into putBoolean, so passing null to setMessageWarn,
     * setAutoLogin, setCaptureIsOpen, setGestureIsOpen or setAcceptProtocol throws a
     * NullPointerException before anything is written.
     */
    public static void setMessageWarn(Boolean warn) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("message_warn", warn).commit();
    }

    public static void setAutoLogin(Boolean autoLogin) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("auto_login", autoLogin).commit();
    }

    public static Boolean getAutoLogin() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("auto_login", false);
    }

    public static String getSendEmail() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("send_email", "");
    }

    public static void setSendEmail(String sendEmail) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("send_email", sendEmail).commit();
    }

    public static String getZtkPath() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("ztk_path", "");
    }

    public static void setZtkPath(String ztkPath) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("ztk_path", ztkPath).commit();
    }

    public static String getWsoutPath() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("wsout_path", "");
    }

    public static void setWsoutPath(String wsoutPath) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("wsout_path", wsoutPath).commit();
    }


    public static String getImptempPath() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("imptemp_path", "");
    }

    public static void setImptempPath(String imptempPath) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("imptemp_path", imptempPath).commit();
    }

    public static void setCaptureIsOpen(Boolean captureIsOpen) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("capture_isopen", captureIsOpen).commit();
    }

    public static Boolean getCaptureIsOpen() {
        // capture_isopen defaults to true, and logout writes true back, so a logged-out user sees
        // the same value as a fresh install.
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("capture_isopen", true);
    }

    public static void setGestureIsOpen(Boolean gestureIsOpen) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("gesture_isopen", gestureIsOpen).commit();
    }

    public static Boolean getGestureIsOpen() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("gesture_isopen", false);
    }

    public static void setAcceptProtocol(Boolean acceptProtocol) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("accept_protocol", acceptProtocol).commit();
    }

    public static Boolean getAcceptProtocol() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("accept_protocol", false);
    }

    public static String getPrinterSet() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("printer_set", "");
    }

    public static void setPrinterSet(String printerSet) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("printer_set", printerSet).commit();
    }


    //获取未过期的广告
    public static List<AdvertiesBean> getTMobileAdverties() {
        // Parses the stored advert array and keeps an entry only when both
        // DeviceUtils2.isDateNotAfter calls return true. The first call compares
        // getDateByOffset(1) with val_start_time, the second compares val_end_time with
        // getDateByOffset(1). Each kept advert gets a download URL of getBatUrl() + "fid=" +
        // img_id, so with base path "base" and image id 7 it becomes
        // "base/bat/data.do?byId&fid=7". Empty stored text gives an empty list without parsing.
        String str = AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("t_mobile_adverties", "");
        List<AdvertiesBean> list = new ArrayList<>();
        if (StringUtils2.isNotEmpty(str)) {
            List<AdvertiesBean> ads = JSON.parseArray(str, AdvertiesBean.class);
            for (AdvertiesBean t : ads) {
                if (!DeviceUtils2.isDateNotAfter(DeviceUtils2.getDateByOffset(1), t.getVal_start_time())) {
                    continue;
                }
                if (!DeviceUtils2.isDateNotAfter(t.getVal_end_time(), DeviceUtils2.getDateByOffset(1))) {
                    continue;
                }
                t.setDownLoadUrl(getBatUrl() + "fid=" + t.getImg_id());
                list.add(t);
            }
        }
        return list;
    }

    //获取在有效期内的启动信息
    public static List<AppDescriptionBean> getStartupMsgApps() {
        // Filters the same way as the adverts, but the reference time is
        // DateUtils.currentTimestamp(), a 14-digit yyyyMMddHHmmss string, checked against
        // EFFECT_START_TIME and EFFECT_END_TIME. DOWNLOADURL is built from IMG_ID in the same
        // "fid=" form.
        String str = AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("t_startup_msg_app", "");
        List<AppDescriptionBean> list = new ArrayList<>();
        if (StringUtils2.isNotEmpty(str)) {
            List<AppDescriptionBean> ads = JSON.parseArray(str, AppDescriptionBean.class);
            for (AppDescriptionBean t : ads) {
                if (!DeviceUtils2.isDateNotAfter(DateUtils.currentTimestamp(), t.getEFFECT_START_TIME())) {
                    continue;
                }
                if (!DeviceUtils2.isDateNotAfter(t.getEFFECT_END_TIME(), DateUtils.currentTimestamp())) {
                    continue;
                }
                t.setDOWNLOADURL(getBatUrl() + "fid=" + t.getIMG_ID());
                list.add(t);
            }
        }
        return list;
    }

    /**
     * Stores the raw JSON array as given; all time filtering and URL building happens later in
     * getTMobileAdverties, on every read.
     */
    public static void setTMobileAdverties(String tMobileAdverties) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("t_mobile_adverties", tMobileAdverties).commit();
    }


    public static void setStartupMsgApps(String startupMsgApps) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("t_startup_msg_app", startupMsgApps).commit();
    }

    /**
     * Relies on setBasePath having stored the bat path. With base "base" and fileName "app", the
     * result is "base/bat/apk/app.apk".
     */
    public static String getApkPath(String fileName) {
        return getBatPath() + "/apk/" + fileName + ".apk";
    }

    public static String getAppStartTime() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("app_starTime", "");
    }

    public static void setAppStartTime(String appStartTime) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("app_starTime", appStartTime).commit();
    }

    public static String getAppStopTime() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("app_stopTime", "");
    }

    public static void setAppStopTime(String appStopTime) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("app_stopTime", appStopTime).commit();
    }

    /**
     * A null parse result becomes an empty ArrayList. setStatLogs writes the whole list back as
     * one JSON string, replacing what was stored before rather than appending to it.
     */
    public static List<LogBean> getStatLogs() {
        String statLog = AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("statlog", "");
        List<LogBean> logBeans = JSON.parseArray(statLog, LogBean.class);
        if (logBeans == null) {
            logBeans = new ArrayList<>();
        }
        return logBeans;
    }

    public static void setStatLogs(List<LogBean> logs) {
        String statLog = JSON.toJSONString(logs);
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("statlog", statLog).commit();
    }

    /**
     * Clears the login name, password, random key, session, user info, working paths, email,
     * printer setting and union id. It also turns the gesture lock and auto-login off, puts
     * capture back to its default of true and resets login type to 0. Server paths from
     * setBasePath, the device id, the display flags and the config list itself are kept; within
     * the config list, only the digests handled by resetConfigMd5 are blanked.
     */
    public static void logout() {
        SupervisionPrefs.setUserLoginName("");
        SupervisionPrefs.setUserPwd("");
        SupervisionPrefs.setRandomKey("");
        SupervisionPrefs.setSessionId("");
        SupervisionPrefs.setGestureIsOpen(false);
        SupervisionPrefs.setCaptureIsOpen(true);
        SupervisionPrefs.setZtkPath("");
        SupervisionPrefs.setWsoutPath("");
        SupervisionPrefs.setImptempPath("");
        SupervisionPrefs.setUserInfo("");
        SupervisionPrefs.setSendEmail("");
        SupervisionPrefs.setPrinterSet("");
        SupervisionPrefs.setLoginType(0);
        SupervisionPrefs.setUnionId("");
        resetConfigMd5();
        SupervisionPrefs.setAutoLogin(false);
        SupervisionPrefs.setSessionId("");
    }

    /**
     * Decrypts the stored config list and blanks configMd5 on each entry whose configId equals one
     * of the seven fixed ids below, leaving every other entry as it was. It then re-serialises the
     * list, encrypts it again with the same key and stores it through setConfigs. The continue
     * statements only skip the remaining id checks once an entry has matched.
     */
    private static void resetConfigMd5() {
        String config = AesUtils.decrypt("AES_KEY_PLACEHOLDER", SupervisionPrefs.getConfigs());

        List<ConfigOutBean> configOutBeans = JSON.parseArray(config, ConfigOutBean.class);
        for (ConfigOutBean configOutBean : configOutBeans) {
            if (configOutBean.getConfigId().equals("t_mobile_notice_1.9.0")) {
                configOutBean.setConfigMd5("");
                continue;
            }

            if (configOutBean.getConfigId().equals("t_bl_kjbl_ay")) {
                configOutBean.setConfigMd5("");
                continue;
            }

            if (configOutBean.getConfigId().equals("t_bl_kjbl_cjx")) {
                configOutBean.setConfigMd5("");
                continue;
            }

            if (configOutBean.getConfigId().equals("t_bl_kjbl_cjx_da")) {
                configOutBean.setConfigMd5("");
                continue;
            }

            if (configOutBean.getConfigId().equals("t_bl_kjbl_lxdx")) {
                configOutBean.setConfigMd5("");
                continue;
            }


            if (configOutBean.getConfigId().equals("t_bl_kjbl_wdmb")) {
                configOutBean.setConfigMd5("");
                continue;
            }

            if (configOutBean.getConfigId().equals("dm_ay")) {
                configOutBean.setConfigMd5("");
            }

        }
        String configNewStr = JSON.toJSONString(configOutBeans);
        configNewStr = AesUtils.encrypt("AES_KEY_PLACEHOLDER", configNewStr);
        SupervisionPrefs.setConfigs(configNewStr);
    }

    public static void setTaskFlag(String taskFlag) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("task_flag", taskFlag).commit();
    }

    public static String getTaskFlag() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("task_flag", "");
    }

    public static String getZncfArea() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("zncf_area", "");

    }

    public static void setZncfArea(String zncfArea) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("zncf_area", zncfArea).commit();

    }

    public static void setServerUrlPreIn(String serverUrlPre) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("SERVER_URL_PRE_IN", serverUrlPre).commit();
    }

    public static String getServerUrlPreIn() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("SERVER_URL_PRE_IN", "");
    }

    public static void setServerUrlPreOut(String serverUrlPre) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("SERVER_URL_PRE_OUT", serverUrlPre).commit();

    }

    public static String getServerUrlPreOut() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("SERVER_URL_PRE_OUT", "");
    }

    public static void setAesSalt(String aesSalt) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putString("aes_salt", aesSalt).commit();
    }

    /**
     * The salt is kept as plain text, not passed through AesUtils like the path and password
     * values.
     */
    public static String getAesSalt() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("aes_salt", "");
    }

    public static void setPdfGuidanceIsShow(boolean isShow) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("pdf_guidance_is_show", isShow).commit();
    }

    public static boolean isPdfGuidanceIsShow() {
        // Both guidance flags default to true, so the PDF guidance and the delete guidance show
        // until a setter stores false.
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("pdf_guidance_is_show", true);
    }

    public static void setBlDelGuidanceIsShow(boolean isShow) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("bl_del_guidance_is_show", isShow).commit();
    }

    public static boolean isBlDelGuidanceIsShow() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("bl_del_guidance_is_show", true);
    }

    public static boolean isZswhmc() {
        // The key is "getZswhmc", and the value defaults to true. setZswhmc uses apply(), which
        // updates the in-memory value at once and writes to disk in the background, unlike the
        // commit() used by most setters here.
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("getZswhmc", true);
    }

    public static void setZswhmc(boolean isZswhmc) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("getZswhmc", isZswhmc).apply();
    }


    public static void setActivityType(String activityType) {
        // The activity type, id, image, in-time flag, begin and end time use the
        // AppConstants.ActivityExtras names as preference keys in this same file, so those
        // constants must not equal any other key used here.
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .edit().putString(AppConstants.ActivityExtras.activityType, activityType).commit();
    }

    public static String getActivityType() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .getString(AppConstants.ActivityExtras.activityType, "");
    }

    public static void setActivityId(String activityId) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .edit().putString(AppConstants.ActivityExtras.activityId, activityId).commit();
    }

    public static String getActivityId() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .getString(AppConstants.ActivityExtras.activityId, "");
    }

    public static void setActivityImage(String activityImage) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .edit().putString(AppConstants.ActivityExtras.activityImage, activityImage).commit();
    }

    public static String getActivityImage() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .getString(AppConstants.ActivityExtras.activityImage, "");
    }

    public static void setActivityInTime(boolean activityInTime) {
        // Uses apply(), as setZswhmc does, so the disk write happens asynchronously;
        // isActivityInTime reads it back with a default of false.
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .edit().putBoolean(AppConstants.ActivityExtras.activityInTime, activityInTime).apply();
    }

    public static boolean isActivityInTime() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .getBoolean(AppConstants.ActivityExtras.activityInTime, false);
    }

    public static void setActivityBeginTime(String activityBeginTime) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .edit().putString(AppConstants.ActivityExtras.activityBeginTime, activityBeginTime).commit();
    }

    public static String getActivityBeginTime() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .getString(AppConstants.ActivityExtras.activityBeginTime, "");
    }

    public static void setActivityEndTime(String activityEndTime) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .edit().putString(AppConstants.ActivityExtras.activityEndTime, activityEndTime).commit();
    }

    public static String getActivityEndTime() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE)
                .getString(AppConstants.ActivityExtras.activityEndTime, "");
    }


    public static void savePdfTips(List<PdfTip> tipList) {
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("pdf_tip", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = sp.edit();
        // Writes only for a non-null, non-empty list. In that case the whole "pdf_tip" file is
        // cleared and the list stored as one JSON array under pdf_tip_content. A null or empty
        // list leaves the earlier tips in place.
        if (tipList != null && 0 < tipList.size()) {
            String tip = JSON.toJSONString(tipList);
            mEditor.clear();
            mEditor.putString("pdf_tip_content", tip);
            mEditor.commit();
        }
    }

    public static List<PdfTip> getPdfTips() {
        //得到SharedPreferences 对象
        SharedPreferences sp = AppContext.getInstance().getSharedPreferences("pdf_tip", Context.MODE_PRIVATE);
        // The null default separates the never-saved case, answered with a new empty list, from
        // stored text, which is parsed and returned directly.
        String jsonStr = sp.getString("pdf_tip_content", null);
        if (jsonStr == null) {
            return new ArrayList<>();
        }
        return JSONArray.parseArray(jsonStr, PdfTip.class);
    }

    public static boolean isNavigationBar() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("navigationbar", false);
    }

    public static int getNavigationBarHeight() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getInt("navigationbarheight", 0);
    }


    public static boolean isFullscreen() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("fullscreen", false);
    }

    public static void setFullscreen(boolean fullscreen) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("fullscreen", fullscreen).commit();
    }

    public static boolean isOpenToll() {
        return AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).getBoolean("opentoll", false);
    }

    public static void setOpenToll(boolean openToll) {
        AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE).edit().putBoolean("opentoll", openToll).commit();
    }

}
