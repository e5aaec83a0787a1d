/*
 * Encrypts strings with AES in CBC mode under a key built once from a string, drawing a new IV on
 * each call. Each call's IV is read back through getIv, so call getIv after encrypt and before the
 * next encrypt to pair each cipher text with its own IV.
 */
package com.solvilix.yasc;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding under the given key (its UTF-8 bytes: 32 for an MD5 hex, so AES-256).
 * Each encrypt draws a new random 16-byte IV; getIv returns the one of the last encrypt. Both
 * the cipher text and the IV are Base64 without line breaks.
 */
public class SecurityToken {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final SecretKeySpec key;
    private byte[] iv;

    public SecurityToken(String key) {
        this.key = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    /**
     * PKCS5 padding always adds at least one byte and rounds up to whole 16-byte blocks, so 20
     * plain bytes give 32 sealed bytes, or 44 Base64 characters.
     */
    public String encrypt(String plain) throws Exception {
        byte[] nextIv = new byte[16];
        RANDOM.nextBytes(nextIv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(nextIv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // The IV is kept only after doFinal succeeds, so a failed encrypt leaves getIv returning
        // the previous IV.
        iv = nextIv;
        return Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    public String getIv() {
        return iv == null ? null : Base64.encodeToString(iv, Base64.NO_WRAP);
    }
}
