/*
 * Makes random hex pass phrases and MD5 hex digests. Both go through toHex, so every value is
 * lowercase hex: 32 characters for the 16 random bytes of getP and 32 for the 16-byte MD5 digest.
 */
package com.solvilix.yasc;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The pass phrase p that seals the account token: a fresh random value for each request, sent in
 * the clear beside the sealed token; its MD5 is the AES key of SecurityToken.
 */
public class Yasc {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static String getP(Context context) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        return toHex(bytes);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes (32 characters).
     */
    public static String getMd5(String s) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Checked lookup failure is turned into an unchecked one, so callers of getMd5 need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking widens the byte to 0..255, so each byte prints as exactly two digits: -1
            // becomes 255, printed "ff", and 10 prints as "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
