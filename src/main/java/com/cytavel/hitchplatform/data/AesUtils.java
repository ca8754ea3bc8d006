package com.cytavel.hitchplatform.data;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 of texts exchanged with the hitch gateway, Base64 on the wire. Key and IV are
 * taken as UTF-8 bytes cut or zero-padded to 16 bytes. Null in gives null out, as does a text
 * that cannot be decrypted.
 */
public final class AesUtils {

    /** The key and IV the hitch gateway uses when none is given. */
    public static final String DEFAULT_KEY = "AES_KEY_PLACEHOLDER";
    public static final String DEFAULT_IV = "AES_IV_PLACEHOLDER";

    private AesUtils() {
    }

    private static byte[] bytes16(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
        return cipher;
    }

    public static String encryptCbcMode(String content) {
        return encryptCbcMode(content, DEFAULT_KEY, DEFAULT_IV);
    }

    public static String encryptCbcMode(String content, String key, String iv) {
        if (content == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptCbcMode(String content) {
        return decryptCbcMode(content, DEFAULT_KEY, DEFAULT_IV);
    }

    public static String decryptCbcMode(String content, String key, String iv) {
        if (content == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(content, Base64.DEFAULT);
            return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
