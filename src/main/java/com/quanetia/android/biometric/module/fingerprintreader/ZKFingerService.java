/*
 * Wraps the native fingerprint matching service in static methods that return -1 (or an empty
 * string for the machine code) without calling the library whenever ZKFingerConfig is in
 * capture-only mode, and otherwise pass their arguments straight to FingerprintService. Only init
 * and free touch shared state: an initialized flag and the limit count the library reports at
 * start-up. A successful init must come first for getFPLimitCount to return a real value, a
 * repeated init returns 0 without calling the library again, and free resets both fields.
 */
package com.quanetia.android.biometric.module.fingerprintreader;

import com.quanetia.zkfinger.FingerprintService;
import com.quanetia.zkfinger.ZKFingerConfig;

public class ZKFingerService {

    public static final int LIC_TYPE_HARDWARE = 0;

    public static final int LIC_TYPE_HARDWARE2 = 1;

    public static final int LIC_TYPE_SENSOR = 2;

    public static final int LIC_TYPE_LIMIT = 3;

    /**
     * Set only after the library's init returns 0 and cleared by free. Being static, it is shared
     * by every caller in the process.
     */
    private static boolean bInitialized = false;

    /**
     * -1 until init succeeds, and -1 again after free; otherwise the count the library wrote
     * during init.
     */
    private static int fingerLimitCount = -1;

    public static int version(byte[] bytVersion) {
        return FingerprintService.version(bytVersion);
    }

    public static int init() {
        // The capture-only check comes before the initialized check, so in capture-only mode init
        // returns -1 even if an earlier init succeeded.
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        if(bInitialized) {
            return 0;
        }

        // A one-element array lets the library hand the limit count back, since a Java int
        // argument cannot be written by the callee.
        int[] FPLimitCount= new int[1];

        int iRet = FingerprintService.init(FPLimitCount);
        // On a nonzero code neither field changes, so a later init call tries the library again,
        // and the code goes back to the caller.
        if(0 == iRet) {
            fingerLimitCount = FPLimitCount[0];

            bInitialized = true;
        }

        return iRet;
    }

    public static int free() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        int iRet = 0;

        // If init never succeeded, close is not called and 0 is returned.
        if(bInitialized) {
            iRet =  FingerprintService.close();

            bInitialized = false;
            fingerLimitCount = -1;
        }

        return iRet;
    }

    public static int verify(byte[] bytRegTemplate, byte[] bytVerTemplate) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.verify(bytRegTemplate, bytVerTemplate);
    }

    public static int verifyId(byte[] bytVerTemplate, String sFPId) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.verifyId(bytVerTemplate, sFPId);
    }

    public static int identify(byte[] bytVerTemplate, byte[] bytFPIds, int iFPMode, int iScore) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.identify(bytVerTemplate, bytFPIds, iFPMode, iScore);
    }

    public static int merge(byte[] bytRegTemp1, byte[] bytRegTemp2, byte[] bytRegTemp3, byte[] bytRegTemp) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.merge(bytRegTemp1, bytRegTemp2, bytRegTemp3, bytRegTemp);
    }

    public static int save(byte[] bytRegTemp, String sFPId) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.save(bytRegTemp, sFPId);
    }

    public static int get(byte[] bytRegTemp, String sFPId) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.get(bytRegTemp, sFPId);
    }

    public static int del(String sFPId) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.del(sFPId);
    }

    public static int clear() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.clear();
    }

    public static int count() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.count();
    }

    public static int extract(byte[] bytSrcImg, int iWidth, int iHeight, byte[] bytFPTemp, int[] iFPTemp) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.extract(bytSrcImg, iWidth, iHeight, bytFPTemp, iFPTemp);
    }

    public static int setParameter(int nParamCode, int nParamValue) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.setParameter(nParamCode, nParamValue);
    }

    public static int getTemplateQuality(byte[] fingerTemplate) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.getTemplateQuality(fingerTemplate);
    }

    public static String getMachineCode() {
        if(ZKFingerConfig.isOnlyCapture()){
            // The String return type rules out the -1 sentinel used elsewhere, so capture-only
            // mode yields an empty string.
            return "";
        }

        return FingerprintService.getMachineCode();
    }

    public static int getLicenseType() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.getLicenseType();
    }

    public static int convertTemplate(byte[] bytSrcTemplate, byte[] bytResTemplate) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.convertTemplate(bytSrcTemplate, bytResTemplate);
    }

    public static int getTemplateLength(byte[] bytFingerTemp) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return FingerprintService.getTemplateLength(bytFingerTemp);
    }

    public static int getFPLimitCount() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        // Returns the value cached by init rather than asking the library, so it is -1 before a
        // successful init or after free.
        return fingerLimitCount;
    }
}
