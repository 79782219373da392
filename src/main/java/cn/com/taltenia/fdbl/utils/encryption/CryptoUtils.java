package cn.com.taltenia.fdbl.utils.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 helpers for the ciphers and for the file payloads the server returns ("results" entries
 * are Base64 text of the file bytes).
 */
public class CryptoUtils {

    public static String toBase64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] fromBase64(String text) {
        return text == null ? null : Base64.decode(text, Base64.DEFAULT);
    }

    /**
     * The bytes of one Base64 payload entry.
     */
    public static byte[] decryptToBytes(String payload) {
        return fromBase64(payload);
    }

    /**
     * The UTF-8 text of one Base64 payload (a downloaded template's content); null for null.
     */
    public static String decrypt(String payload) {
        byte[] bytes = fromBase64(payload);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
