/*
 * Holds app-wide constants: server and API addresses, storage folders, a list of activity class
 * names, a count limit and string keys for activity extras. The URL fields are static finals built
 * from preference values when the class is first initialised. They therefore keep those values for
 * the life of the process, even if the stored server address changes later. ServerUrls reads the
 * preference on each call instead.
 */
package cn.com.taltenia.fdbl.system.config;

import android.os.Environment;

import cn.com.taltenia.fdbl.utils.SupervisionPrefs;

/**
 * 全局配置
 */

public class AppConstants {

    /**
     * 服务器地址
     */
    public static final String baseUrl = SupervisionPrefs.getServerUrlPreIn();

    //接口地址
    public static final String apiUrl = baseUrl + "/bat/rest/api";

    //备用地址
    public static final String backupBaseUrl = SupervisionPrefs.getServerUrlPreOut();
    /**
     * Backup API address, built from the other server prefix with the same path as apiUrl.
     */
    public static final String backupApiUrl = backupBaseUrl + "/bat/rest/api";

    /**
     * 日志输出
     */
    public static final Boolean loggable = true;

    /**
     * 常用文件夹
     */
    public static final String talteniaDir = Environment.getExternalStorageDirectory() + "/taltenia";

    /**
     * Both directories are path strings under the external storage root; building them does not
     * create the folders.
     */
    public static final String imageDir = Environment.getExternalStorageDirectory() + "/taltenia/img";

    // 由数据的fid获取数据内容的地址
    public static final String dataUrl = SupervisionPrefs.getBatPath() + "/data.do?byId&";

    /**
     * Names are partial, with no leading package segment.
     */
    public static final String[] activityClassNames = new String[]{
            "ui.activity.main.LoginActivity",
            "ui.activity.main.NetWorkExceptionActivity",
            "ui.activity.main.RegisterActivity",
            "ui.activity.main.ResetPwdActivity",
            "ui.activity.main.WelcomeActivity",
            "ui.activity.systemset.GestureEditActivity",
    };

    /**
     * Mutable and not final, so any code can change it at run time.
     */
    public static boolean enabled = false;

    /**
     * 规定最大值
     */
    public static class Limits {
        /**
         * Mutable static, not final.
         */
        public static int maxCount = 3;
    }

    public static class ActivityExtras {


        /**
         * The stored key text does not always match the field name, so refer to the fields rather
         * than retyping the strings.
         */
        public static String showVerifyDialog = "showvarifydialog";

        /**
         * 用于标志下个Activity的类型。
         */
        public static String activityType = "activityType";

        /**
         * 用于标志下个Activity的id名称
         */
        public static String activityId = "activityid";

        /**
         * 用于标志下个Activity的图片
         */
        public static String activityImage = "activityimage";

        /**
         * 用于标志此Activity的开启时间
         */
        public static String activityInTime = "activityIntime";


        /**
         * 用于标志此Activity的开始时间
         */
        public static String activityBeginTime = "activityBeginTime";

        /**
         * 用于标志此Activity的结束时间
         */
        public static String activityEndTime = "activityEndTime";
    }

}
