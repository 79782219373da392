/*
 * Wraps IDFprService for comparing fingerprint images, and each method returns -1 without touching
 * the library in capture-only mode. imageMatch2 chains three calls: it extracts a template from
 * each raw image into a local buffer, then matches the two templates and writes the score into the
 * caller's one-element array. Its return value tells apart a skipped call (-1), a failed
 * extraction (0) and the match call's own result.
 */
package com.quanetia.zkfinger;

public class ZKIDFprService {
    public static int init() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return IDFprService.FP_Begin();
    }

    public static int free() {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return IDFprService.FP_End();
    }

    public static int imageMatch(byte[] sImgRaw1, byte[] sImgRaw2, float[] pMatchScore) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return IDFprService.FP_ImageMatch(sImgRaw1, sImgRaw2, pMatchScore);
    }

    public static int gtQualityScore(byte[] sImgRaw, byte[] pQuScore) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return IDFprService.FP_GetQualityScore(sImgRaw, pQuScore);
    }

    public static int getVersion(byte[] sVersion) {
        if(ZKFingerConfig.isOnlyCapture()){
            return -1;
        }

        return IDFprService.FP_GetVersion(sVersion);
    }

    public static int imageMatch2(byte[] raw1, byte[] raw2, float[] score) {
        if (ZKFingerConfig.isOnlyCapture()) {
            return -1;
        }

        // Each template buffer holds 2048 bytes. The length arrays start at that capacity, and
        // whatever value they hold after extraction is what FP_FeatureMatch receives as each
        // template's length.
        byte[] t1 = new byte[2048];
        byte[] t2 = new byte[2048];
        int[] l1 = new int[1];
        int[] l2 = new int[1];
        // The score is cleared first so that an early return after a failed extraction leaves 0
        // rather than a stale value.
        score[0] = 0.0f;
        try {
            l1[0] = 2048;
            l2[0] = 2048;

            // extract features from both 360x256 raw images, then match the two templates
            int result = IDFprService.FP_FeatureExtract((byte)0xFF, (byte)0x0B, raw1, 360, 256, t1, l1);
            // Extraction reports success as 1. Any other result returns 0 straight away, so the
            // caller cannot tell which of the two images failed.
            if (1 != result) {
                return 0;
            }
            int result2 = IDFprService.FP_FeatureExtract((byte)0xFF, (byte)0x0B, raw2, 360, 256, t2, l2);
            if (1 != result2) {
                return 0;
            }

            int result3 = IDFprService.FP_FeatureMatch(l1[0], t1, l2[0], t2, score);
            return result3;
        } catch (Throwable e) {
            throw e;
        }
    }

}
