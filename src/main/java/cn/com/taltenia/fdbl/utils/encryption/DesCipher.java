/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding, keyed by a string whose
 * UTF-8 form must be exactly 8 bytes. The same key bytes serve as both the DES key and the IV, so
 * the same text and key always give the same ciphertext. encryptToString wraps the result in
 * Base64 through CryptoUtils, and decrypt expects input in that form. Every public method checks
 * the key length before any crypto work.
 */
package cn.com.taltenia.fdbl.utils.encryption;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {
    /**
     * Instances hold no state, so a fresh one per call behaves the same as a shared one.
     */
    public static DesCipher create() {
        return new DesCipher();
    }

    /**
     * 加密
     */
    public byte[] encrypt(String value, String keyStr) throws Exception {
        // Fails on the key length before anything else. Eight ASCII characters pass, but three
        // Chinese characters are 9 UTF-8 bytes and are rejected.
        checkKey(keyStr);
        byte[] src = value.getBytes("UTF-8");
        byte[] keyData = keyStr.getBytes("UTF-8");
        return doEncrypt(src, keyData);
    }

    /**
     * 加密并转为base64
     */
    public String encryptToString(String value , String keyStr) throws Exception{
        checkKey(keyStr);
        return CryptoUtils.toBase64(encrypt(value, keyStr));
    }

    /**
     * 加密
     */
    private byte[] doEncrypt(byte[] src, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DES");
        // The IV must be 8 bytes for DES-CBC; the key check above guarantees that.
        IvParameterSpec iv = new IvParameterSpec(key);
        SecretKey securekey = keyFac.generateSecret(dks);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);

        // PKCS5 padding rounds the output up to the next multiple of 8, so 5 bytes become 8 and 8
        // bytes become 16.
        return cipher.doFinal(src);
    }

    /**
     * 解密
     */
    private byte[] doDecrypt(byte[] src, byte[] key) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("DES");
        IvParameterSpec iv = new IvParameterSpec(key);
        SecretKey securekey = keyFac.generateSecret(dks);
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv);

        // With a wrong key or altered input, this usually throws BadPaddingException rather than
        // returning garbage.
        return cipher.doFinal(src);
    }

    /**
     * 解密
     */
    public String decrypt(String value, String password) throws Exception {
        checkKey(password);
        // Base64-decodes the value, decrypts it with the UTF-8 key bytes, and reads the plaintext
        // as UTF-8, mirroring encryptToString.
        return new String(doDecrypt(CryptoUtils.fromBase64(value),
                password.getBytes("UTF-8")), "UTF-8");
    }

    private void checkKey(String keyStr) throws Exception {
        byte[] keyData = keyStr.getBytes("UTF-8");
        validateKeyLength(keyData);
    }

    private void validateKeyLength(byte[] key) throws Exception {
        // Exactly 8 bytes are required; longer keys are rejected, not truncated.
        if (key.length != 8) {
            throw new Exception("key length must be 8 bytes long!");
        }
    }
}
