/*
 * Exposes native routines from the zkutiltools library that convert BMP files or buffers to raw
 * pixel data and back, convert between raw image types, and rotate images.
 */
package com.quanetia.biometric.utils;

/**
 * 图片处理工具
 */
public class ZKImageTools {

    static {
        // Runs once when the class is first initialized, so a missing library surfaces as an
        // UnsatisfiedLinkError on first use of any method here.
        System.loadLibrary("zkutiltools");
    }

    public static native int bmpFile2Raw(String filename,byte[] rawImage,int[] width,int[] height,int[] bpp);
    public static native int bmpBuffer2Raw(byte[] bmpImage,int bmpSize,byte[] rawImage,int[] width,int[] height,int[] bpp);
    public static native int rawToBmpBuffer(byte[] rawImage,int width,int height,byte[] bmpImage,int[] bmpSize);
    public static native int imageConvert(byte[] rawImageIn,byte[] rawImageOut,int width,int height,int typeIn,int typeOut);
    public static native int imageRotateImage(byte[] pSrcImg,int iW,int iH,int iAngle);
}
