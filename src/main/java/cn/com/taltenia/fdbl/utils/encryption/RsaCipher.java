/*
 * Encrypts data with an RSA public key and PKCS#1 v1.5 padding. The key arrives as X.509
 * SubjectPublicKeyInfo bytes, either raw or, in encryptText, Base64 text. encryptToString and
 * encryptText Base64-encode the ciphertext through CryptoUtils; there is no decryption path.
 */
package cn.com.taltenia.fdbl.utils.encryption;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher {
    private static int keySize = 1024;

    public static RsaCipher create() {
        return new RsaCipher();
    }

    // 用公钥加密
    public byte[] encrypt(byte[] data, byte[] key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 用X509EncodedKeySpec来构建公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
        // A new KeyFactory and Cipher are built on every call, so no cipher state carries over
        // between calls.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey keyPublic = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPublic);
        // A single doFinal encrypts only one block. Input may be at most the modulus size minus 11
        // bytes, for example 117 bytes for a 1024-bit key; longer input throws
        // IllegalBlockSizeException.
        return cipher.doFinal(data);
    }

    // 用公钥加密
    public String encryptToString(byte[] data, byte[] key) throws InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encryptStr = encrypt(data, key);
        return CryptoUtils.toBase64(encryptStr);
    }

    /**
     * 直接传入字符串进行加密，直接返回base64加密后字符串 ，key也是base64加密的串
     */
    public String encryptText(String text, String keyBase64) throws  UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The size limit applies to the UTF-8 byte count, so non-ASCII text reaches it with fewer
        // characters.
        return encryptToString(text.getBytes("UTF-8"), CryptoUtils.fromBase64(keyBase64));
    }
}
