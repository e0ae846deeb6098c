package com.selderio.app.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hides the ids carried in shared links (profile, post and event links). encrypt gives a token
 * that can sit in a query parameter as it is; decrypt turns such a token back into the id.
 * Both throw on bad input, so callers wrap them in try/catch.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * The app's own 128-bit key. Links made by one install open on every other, so it is fixed.
     */
    private static final byte[] KEY = "k7Qp2Lx9Vd4Tz8Rb".getBytes(StandardCharsets.UTF_8);
    /**
     * AES works on 16-byte blocks, so the CBC IV is one block long. decrypt reads the first 16
     * bytes of a token back as the IV.
     */
    private static final int IV_LENGTH = 16;
    /**
     * URL_SAFE writes "-" and "_" instead of "+" and "/", and NO_PADDING drops the trailing "=",
     * so a token needs no escaping. decode must use the same flags.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * A fresh random IV is put in front of the cipher text, so the same id gives a different
     * token each time; the whole is URL-safe Base64 without padding.
     */
    public static String encrypt(String cleartext) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(cleartext.getBytes(StandardCharsets.UTF_8));

        // Example: a 2-byte id pads to one 16-byte block, so the token is 16 + 16 = 32 bytes.
        // Unpadded Base64 writes that as 43 characters.
        byte[] token = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, token, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, token, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(token, BASE64_FLAGS);
    }

    public static String decrypt(String encrypted) throws Exception {
        // A token shorter than 16 bytes makes IvParameterSpec throw, and a wrong padding after
        // decryption makes doFinal throw.
        byte[] token = Base64.decode(encrypted, BASE64_FLAGS);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"),
                new IvParameterSpec(token, 0, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(token, IV_LENGTH, token.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }
}
