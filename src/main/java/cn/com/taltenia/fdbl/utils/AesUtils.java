/*
 * Encrypts and decrypts text with AES under a key derived from a caller-supplied password string,
 * and carries the ciphertext as uppercase hex. Both encrypt and decrypt call deriveKeyBytes first,
 * then encryptBytes or decryptBytes. bytesToHex and hexToBytes convert between raw bytes and hex
 * text. How the key is derived depends on the device's SDK level: newer devices use PBKDF2 with a
 * salt from SupervisionPrefs, and older ones seed a SHA1PRNG SecureRandom for a KeyGenerator.
 */
package cn.com.taltenia.fdbl.utils;

import android.os.Build;

import cn.com.taltenia.fdbl.utils.encryption.CryptoProvider;

import com.socks.library.KLog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

    /**
     * 加密
     *
     * @param key       获取key的规则
     * @param plaintext 要加密的值
     */
    public static String encrypt(String key, String plaintext) {
        KLog.d("AESUtils", "开始加密");
        byte[] rawKey = null;
        byte[] result = null;
        String content = null;
        try {
            // Any failure in key derivation or in the cipher is caught here and turns into a null
            // return, including a null plaintext, which throws at getBytes.
            rawKey = deriveKeyBytes(key);
            // getBytes uses the platform default charset, and decrypt rebuilds the text with new
            // String in the same charset, so both sides must run under the same default.
            result = encryptBytes(rawKey, plaintext.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Each ciphertext byte becomes two hex characters, so 16 cipher bytes give a 32-character
        // string.
        content = bytesToHex(result);
        return content;
    }

    /**
     * 解密
     *
     * @param key        获取key的规则
     * @param ciphertext 要解密的值
     */
    public static String decrypt(String key, String ciphertext) {
        KLog.d("AESUtils", "开始解密");
        byte[] rawKey = null;
        byte[] result = null;
        String content = null;
        // On bad hex, a wrong key or bad padding, the exception is caught and content stays null,
        // so decrypt returns null rather than throwing.
        try {
            rawKey = deriveKeyBytes(key);
            // An odd-length string loses its last character here, because hexToBytes reads only
            // whole pairs.
            byte[] bytes = hexToBytes(ciphertext);
            result = decryptBytes(rawKey, bytes);
            content = new String(result);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private static byte[] deriveKeyBytes(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyGenerator kgen = null;
        kgen = KeyGenerator.getInstance("AES");
        // O_MR1 is API 27, so this branch covers API 28 and later and returns the PBKDF2 key
        // without touching the KeyGenerator.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            SecretKey secretKey = deriveSecretKey(password);
            return secretKey.getEncoded();
        }
        SecureRandom sr = null;
        // From API 17 the SHA1PRNG instance comes from CryptoProvider; below that, the platform
        // default provider supplies it.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", new CryptoProvider());
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }
        // The seed is set before any output is drawn, which is what makes the generated key depend
        // on the password bytes.
        sr.setSeed(password.getBytes());
        // A 256-bit key, so the returned raw key is 32 bytes.
        kgen.init(256, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    /**
     * 以密码和盐值生成安全密钥
     *
     * @param password 密码
     * @return 密钥
     * @throws NoSuchAlgorithmException 没有算法异常
     * @throws InvalidKeySpecException  密钥规范异常
     */
    private static SecretKey deriveSecretKey(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Number of PBKDF2 hardening rounds to use. Larger values increase
        // computation time.
        final int iterations = 1000;
        // Generate a 256-bit key
        final int outputKeyLength = 256;
        // The same salt must be present when decrypting as when encrypting; a different stored
        // salt yields a different key. A null salt throws at getBytes, and callers catch that.
        String salt = SupervisionPrefs.getAesSalt();
        byte[] saltBytes = salt.getBytes();
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // 1000 PBKDF2 rounds with a 256-bit output, so getEncoded below returns 32 bytes.
        KeySpec keySpec = new PBEKeySpec(password.toCharArray(), saltBytes, iterations, outputKeyLength);
        byte[] keySpecInfo = secretKeyFactory.generateSecret(keySpec).getEncoded();
        SecretKeySpec sessionKey = new SecretKeySpec(keySpecInfo, "AES");
        return sessionKey;
    }

    private static byte[] encryptBytes(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // The bare "AES" transformation takes the provider's default mode and padding;
        // decryptBytes uses the same string, and the two must stay identical for round trips to
        // work.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decryptBytes(byte[] raw, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // With a wrong key or altered data, the failure normally surfaces from doFinal as
        // BadPaddingException.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * 字符串转换成十六进制字节数组
     *
     * @param hexString 要转换的字符串
     */
    public static byte[] hexToBytes(String hexString) {
        // Only whole pairs are read, so "0aFF" gives {0x0A, -1}. Integer.valueOf yields 0 to 255,
        // and byteValue wraps values above 127 to negatives. A non-hex pair throws
        // NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    /**
     * 字节数组转换成十六进制字符串
     *
     * @param buffer 要转换的字节数组
     */
    public static String bytesToHex(byte[] buffer) {
        // A null array gives an empty string, not null.
        if (buffer == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            appendHexPair(sb, buffer[i]);
        }
        return sb.toString();
    }

    /**
     * 拼接字符串部分
     *
     * @param sb  要拼接的字符串
     * @param buf 要转换的字节
     */
    private static void appendHexPair(StringBuffer sb, byte buf) {
        final String HEX_DIGITS = "0123456789ABCDEF";
        // The mask is needed because shifting a negative byte sign-extends: -1 (0xFF) >> 4 is -1,
        // and & 0xf turns it into 15, which gives 'F'.
        char c0 = HEX_DIGITS.charAt((buf >> 4) & 0xf);
        char c1 = HEX_DIGITS.charAt(buf & 0xf);
        sb.append(c0);
        sb.append(c1);
    }
}
