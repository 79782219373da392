/*
 * Keeps process-wide static settings: the capture-only flag that the service wrappers check before
 * each call, a changeable library name, and a fixed SDK version string.
 */
package com.quanetia.zkfinger;

public class ZKFingerConfig {
    /**
     * False by default, so the wrappers call the native services unless setOnlyCapture(true) is
     * called first.
     */
    private static boolean bOnlyCapture = false;

    private static String libzkfingername = "zkfinger10";

    private static final String SDKVersion = "2.0.1\t2019.10.17";

    public static void setOnlyCapture(boolean _bOnlyCapture) {
        bOnlyCapture = _bOnlyCapture;
    }

    public static boolean isOnlyCapture() {
        return bOnlyCapture;
    }

    public static void setZKFingerLibName(String zkfingerlibname) {
        libzkfingername = zkfingerlibname;
    }

    public static String getZKFingerLibName() {
        return libzkfingername;
    }

    public static String version() {
        return SDKVersion;
    }
}
