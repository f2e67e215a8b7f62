/*
 * Encrypts and decrypts strings with AES in CBC mode using PKCS5 padding, a key and an IV that
 * both methods share, and Base64 for the text form. encrypt URL-encodes the input, encrypts it and
 * Base64-encodes the result, and desEncrypt undoes those steps in reverse order. Both methods
 * return null instead of throwing when anything fails.
 */
package com.sohu.focus.apartment.utils;

import android.util.Base64;

import com.sohu.focus.framework.util.RSAUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 *  加密工具 <br>
 */
public class EncryptionUtil {
    /**
     * Both values are read once when the class loads and used by both methods, so any text encrypt
     * produces can be read back by desEncrypt in the same process.
     */
    private static final String KEY = RSAUtils.getAesKey();
    private static final String IPS = RSAUtils.getAesIPS();

    public static String encrypt(String content) throws Exception{
        String does = null;
        try {
            // The check counts characters, not bytes; with any other key length the method does
            // nothing and returns null.
            if(KEY.length() == 16){
                byte[] raw = KEY.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(IPS.getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                // URL-encoding first keeps the plaintext to ASCII (for example "a b" becomes
                // "a+b"), so desEncrypt has to URL-decode after decrypting.
                byte[] encrypted = cipher.doFinal(URLEncoder.encode(content, "utf-8").getBytes("utf-8"));
                // Base64.DEFAULT wraps the output with line breaks, and desEncrypt decodes with
                // the same flag.
                does = Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return does;
    }
    
    public static String desEncrypt(String content) throws Exception{
    	String out_string = null;
        try {
            if(KEY.length() == 16){
                byte[] raw = KEY.getBytes();
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(IPS.getBytes());
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                // A wrong key, a wrong IV, bad padding or broken Base64 in the decrypt step leaves
                // out_string null.
                byte[] encrypted1 = Base64.decode(content, Base64.DEFAULT);
                try {
                    byte[] original = cipher.doFinal(encrypted1);
                    out_string = new String(original);
                    //加密前内容经过了URL编码，所以解密出来之后需要再解码一次
                    out_string = URLDecoder.decode(out_string, "utf-8");
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return out_string ;
    }
}
