/*
 * Builds an MD5 request signature from a string made of the secret, then each non-blank key and
 * value in sorted key order, then the secret again. The string is hashed as UTF-8 and returned as
 * uppercase hex.
 */
package cn.com.taltenia.fdbl.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import lombok.SneakyThrows;

public class SignUtils {

	public static  String signParams(Map<String, String> params, String app_secret){
        String[] keys = params.keySet().toArray(new String[]{});
        // Sorting makes the result independent of the map's order. For example, {b=2, a=1, c=" "}
        // with secret S becomes Sa1b2S, and c is dropped because its value is blank.
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder();
        query.append(app_secret);
        for (String key : keys) {
            String value = params.get(key);
            if (key != null && !"".equals(key.trim())
                    && value != null && !"".equals(value.trim())) {
                System.out.println("* " + key + " = \"" + value + "\"");
                query.append(key).append(value);
            }
        }
        query.append(app_secret);
        String str = query.toString();
        return bytesToHex(md5Bytes(str));
    }
	
	   /**
	    * The checked encoding exception from getBytes escapes unchecked, while a missing MD5
	    * algorithm prints a stack trace and returns null.
	    */
	   @SneakyThrows
	   public static byte[] md5Bytes(String str) {
	        try {
	            MessageDigest md = MessageDigest.getInstance("MD5");
	            byte[] strBytes = str.getBytes("UTF-8");
	            return md.digest(strBytes);
	        } catch (NoSuchAlgorithmException e) {
	            e.printStackTrace();
	        }
	        return null;
	    }
	   
	    public static String bytesToHex(byte[] bytes) {
	        StringBuilder md5str = new StringBuilder();
	        for (int i = 0; i < bytes.length; i++) {
	            int digital = bytes[i];
	            // Signed bytes are shifted into the range 0 to 255, so -1 becomes ff and not
	            // ffffffff.
	            if (digital < 0) {
	                digital += 256;
	            }
	            String hexString = Integer.toHexString(digital);
	            // The padding gives every byte two characters, so 10 becomes 0A.
	            if (hexString.length() == 1) {
	                md5str.append("0");
	            }
	            md5str.append(hexString.toUpperCase());
	        }
	        return md5str.toString();
	    }
	 
}
