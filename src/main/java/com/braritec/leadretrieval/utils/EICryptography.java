package com.braritec.leadretrieval.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The badge QR payload: Base64 of a 16-byte IV followed by the AES/CBC/PKCS5 cipher text of the
 * visitor's "Key:value" lines, under KEY.
 */
public class EICryptography {

    public static final String KEY = "EventoBadgeKey16";

    private static final int IV_LENGTH = 16;

    /**
     * Throws when the text is not Base64, is too short, or does not decrypt under the key.
     */
    public static String decrypt(String key, String text) throws Exception {
        byte[] data = Base64.decode(text.trim(), Base64.DEFAULT);
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("payload too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOf(data, IV_LENGTH)));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}
