/*
 * Reads and writes supervision settings stored as strings encrypted through AesUtils in the
 * private "supervision" SharedPreferences. Each getter reads one key, decrypts it and parses the
 * result into a number, a boolean or a path. setFingerEnabled is the only writer, and it encrypts
 * with the same key string that isFingerEnabled decrypts with.
 */
package cn.com.taltenia.fdbl.utils.supervision;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.taltenia.fdbl.system.AppContext;
import cn.com.taltenia.fdbl.utils.AesUtils;

public class SupervisionSettings {

    public static Integer getAudioService() {
        String audioService = AppContext.getInstance()
                .getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("audio_service", "0");
        // When the key is absent the default "0" comes back, and it is returned as 0 without
        // decryption. Any other stored value is decrypted first and then parsed by
        // Integer.valueOf.
        if ("0".equals(audioService)) {
            return 0;
        }
        return Integer.valueOf(AesUtils.decrypt("ENCRYPTION_KEY", audioService));
    }

    public static boolean isSmartVoice() {
        return Boolean.parseBoolean(AesUtils.decrypt("ENCRYPTION_KEY", AppContext.getInstance()
                .getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("smart_voice", "false")));
    }

    public static String getDriveResourcePath() {
        return AesUtils.decrypt("ENCRYPTION_KEY", AppContext.getInstance()
                .getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("driveResourcePath", ""));
    }

    public static boolean isFingerEnabled() {
        return Boolean.parseBoolean(AesUtils.decrypt("ENCRYPTION_KEY", AppContext.getInstance()
                .getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("finger", "false")));
    }

    public static void setFingerEnabled(boolean flag) {
        SharedPreferences sharedPreferences = AppContext.getInstance().getSharedPreferences("supervision", Context.MODE_PRIVATE);

        String forCode = AesUtils.encrypt("ENCRYPTION_KEY", Boolean.toString(flag));

        // commit writes synchronously and blocks until the value is on disk, unlike apply.
        sharedPreferences.edit().putString("finger", forCode).commit();
    }

    public static int getZswhAppReqFrequency() {
        // Integer.parseInt throws NumberFormatException if the decrypted text is not an integer.
        // A synced param: read with the key WelcomeActivity.saveParam writes the params with.
        return Integer.parseInt(AesUtils.decrypt("AES_KEY_PLACEHOLDER", AppContext.getInstance()
                .getSharedPreferences("supervision", Context.MODE_PRIVATE).getString("zswh_app_req_frequency", "0")));
    }

}
