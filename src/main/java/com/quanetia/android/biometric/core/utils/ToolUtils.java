/*
 * Static helpers shared by the biometric code: hex dumps of byte arrays for debug logging,
 * conversion of 8-bit grey image buffers into Bitmaps, little-endian conversion between int and
 * byte arrays, a reflective lookup of the application Context, and USB vendor and product id
 * checks. The outputHexString methods format through the ranged bytesToHexString and log only when
 * LogHelper's level is below INFO.
 */
package com.quanetia.android.biometric.core.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class ToolUtils {
	private final static int MAX_HEX_LEN = 64;
	/**
	 * Digits are lowercase here and the built string is upper-cased afterwards, so byte 0x3a
	 * prints as "3A".
	 */
	private final static char HexCode[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null)
			return "";

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// The byte is sign-extended to int before the shift, so the mask is needed: byte -1
			// becomes 0xFFFFFFFF, shifts to 0x0FFFFFFF and masks to 15, giving 'f'.
			sb.append(HexCode[(bytes[i] >>> 4) & 0x0f]);
			sb.append(HexCode[bytes[i] & 0x0f]);
		}

		return sb.toString().toUpperCase();
	}

	public static String bytesToHexString(byte[] bytes, int pos, int length)
	{
		// A null array, negative start, non-positive length or a range past the end yields an
		// empty string instead of an exception.
		if (bytes == null || pos < 0 || length <= 0 || pos+length>bytes.length){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(HexCode[(bytes[pos+i] >>> 4) & 0x0f]);
			sb.append(HexCode[bytes[pos+i] & 0x0f]);
		}
		return sb.toString().toUpperCase();
	}

	public static void outputHexString(final byte[] bytes) {
		if (LogHelper.getLevel()<android.util.Log.INFO) {
			// At most 64 bytes, that is 128 hex characters, are logged.
			final int len = bytes.length > MAX_HEX_LEN ? MAX_HEX_LEN : bytes.length;
			LogHelper.d("outputHexString : " + bytesToHexString(bytes,0,len));
		}
	}

	public static void outputHexString(final byte[] bytes, int pos ,final int length){
		if (LogHelper.getLevel()<android.util.Log.INFO) {
			// The length is capped at 64 bytes, but pos plus the capped length must still fit in
			// the array, or only the prefix text is logged.
			final int leng = length > MAX_HEX_LEN ? MAX_HEX_LEN : length;
			LogHelper.d("outputHexString : " + bytesToHexString(bytes, pos, leng));
		}
	}

    /**
     * data is read row by row, width bytes per row, so it needs at least width*height bytes.
     */
    public static Bitmap renderCroppedGreyScaleBitmap(byte[] data, int width, int height) {
        if (data == null || data.length == 0)
        {
            return null;
        }
        int[] pixels = new int[width * height];
 
        int datacount = 0;
 
        for (int i = 0; i < height; ++i) {
            // Each grey byte times 65793 (0x010101) repeats in red, green and blue, with alpha
            // forced opaque: 0x80 becomes 0xFF808080.
            for (int j = 0; j < width; ++j) {
 
                //Conversion of gray data to pixel data

                pixels[i * width + j] = 0xff000000 | ((data[datacount + j] & 0xff) *65793);
            }
            datacount += width;
        }
        // RGB_565 keeps only 5 or 6 bits per channel, so setPixels drops the low bits of each grey
        // level.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static Bitmap renderCroppedGreyScaleRGBABitmap(byte[] data, int width, int height) {
        // Each grey byte expands to four bytes: the first three repeat the value and the fourth is
        // 255, which ARGB_8888's in-memory RGBA byte order reads as opaque alpha.
        byte[] buf = new byte[data.length * 4];
        for (int i=0; i<data.length; i++)
        {
            buf[i*4 + 2] = data[i];
            buf[i*4 + 1] = data[i];
            buf[i*4 + 0] = data[i];
            buf[i*4 + 3] = (byte) 255;
        }

        // copyPixelsFromBuffer needs at least width*height*4 bytes, so data must hold at least
        // width*height entries.
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        ByteBuffer buffer = ByteBuffer.wrap(buf);
        bitmap.copyPixelsFromBuffer(buffer);
        return bitmap;
    }

    /**
     * Calls the hidden static ActivityThread.currentApplication through reflection; any reflective
     * failure is swallowed and null is returned, as it also is when no Application exists yet.
     */
    public static Context getApplicationContext() {
		Context applicationContext = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            Application application = (Application) currentApplication.invoke(null, (Object[]) null);
            if (application != null) {
                applicationContext = application.getApplicationContext();
            }
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        return applicationContext;
    }

    /**
     * Little-endian: b[0] is the lowest byte, e.g. {0x01,0x02,0,0} gives 0x0201 = 513; b must hold
     * at least four bytes.
     */
    public static int byteArrayToInt(byte[] b) {  
        return (b[0] & 0xFF) |(b[1] & 0xFF) << 8 & 0xFF00 |(b[2] & 0xFF) << 16 & 0xFF0000 |(b[3] & 0xFF) << 24 & 0xFF000000;  
    }

    /**
     * Little-endian unsigned read from startPos; sizes other than 2, 4 or 8 return 0, size 2 reads
     * two bytes and sizes 4 and up add bytes 2 and 3.
     */
    public static long byteArrayToUint(byte[] buffer, int startPos, int size) {
		if (size != 2 && size != 4 && size != 8) {
			return 0;
		}
		long x = ((long)(buffer[startPos + 0]&0xFF)) |((long)(buffer[startPos+ 1]&0xFF)) << 8 & 0xFF00    ;
		if (size >= 4) {
			x |= (buffer[startPos+ 2]&0xFF) << 16 & 0xFF0000  ;
			// The long cast keeps bit 31 from sign-extending, so a top byte of 0xFF yields
			// 4278190080 rather than a negative value.
			x |= ((long)(buffer[startPos+ 3]&0xFF)) << 24 & 0xFF000000L;
		}
		return x;
	}

    /**
     * An interrupt ends the sleep early and is only printed, not re-raised.
     */
    public static void sleep(int ms) { 
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

    /**
     * Inverse of byteArrayToInt: 513 becomes {0x01,0x02,0,0}.
     */
    public static byte[] intToByteArray(int num) {
		byte[] byteNum = new byte[4];
        byteNum[0] = (byte) (num & 0xFF);
        byteNum[1] = (byte) ((num & 0xFF00) >> (8 * 1));
        byteNum[2] = (byte) ((num & 0xFF0000) >> (8 * 2));
        byteNum[3] = (byte) ((num & 0xFF000000) >> (8 * 3));

        return byteNum;
    }

    /**
     * True for vendor 0x1b55 with a product id in the inclusive range 0x0300 to 0x03ff.
     */
    public static boolean isNIDFPSensor(int vid,int pid){
    	return ((0x1b55 == vid) && (pid>=0x0300) && (pid<=0x03ff));
	}

    public static boolean isZKFPModule(int vid,int pid){
    	return (0x1b55 == vid) && (0x0121 == pid);
	}
}
