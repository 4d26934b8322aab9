package com.lanterel.kaikaifarm.user.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the server protocol: AES/CBC/PKCS5Padding, the key the MD5 digest (16 bytes) of the password's
 * UTF-8 bytes, the IV the 16 ASCII bytes given, the cipher text in Base64 without line breaks.
 */
public class AEScrypt {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encryptString(String plain, String password, String iv) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, password, iv).doFinal(plain.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptString(String cipherText, String password, String iv) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, password, iv).doFinal(Base64.decode(cipherText.trim(), Base64.NO_WRAP));
        return new String(out, "UTF-8");
    }

    private static Cipher cipher(int mode, String password, String iv) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
        return cipher;
    }
}
