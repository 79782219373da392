/*
 * Decodes a Base64 string with Android's DEFAULT flags into raw bytes, and then into a Bitmap
 * through BitmapFactory.
 */
package cn.com.taltenia.fdbl.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BitmapUtils {


    @Retention(RetentionPolicy.SOURCE)
    public @interface WatermarkLocationType {
    }

    /**
     * 解码base64图片
     *
     * @param base64Str 要解码的图片
     */
    public static Bitmap decodeBitmap(String base64Str) {
        byte[] imageBinaryStream = decodeBase64(base64Str);
        // BitmapFactory returns null when the bytes are not a decodable image; malformed Base64
        // instead makes Base64.decode throw IllegalArgumentException.
        return BitmapFactory.decodeByteArray(imageBinaryStream, 0, imageBinaryStream.length);
    }

    /**
     * base64解码
     *
     * @param base64Str 要解码的字符串
     */
    public static byte[] decodeBase64(String base64Str) {
        return Base64.decode(base64Str, Base64.DEFAULT);
    }
}
