/*
 * Encrypts a string with AES in ECB mode with PKCS5 padding under a fixed key taken as UTF-8
 * bytes, and returns the ciphertext as Base64 on a single line.
 */
package com.nortator.games.sdk.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密: passwords and id numbers are sent and stored AES-encrypted, as Base64 text.
 */
public class AESUtils {

    private static final String KEY = "NortaTorSdkKey16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encode(String content) {
        // Null or empty input returns an empty string without creating a cipher.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            PlatformLog.e("AES加密异常:" + e.toString());
            return "";
        }
    }
}
