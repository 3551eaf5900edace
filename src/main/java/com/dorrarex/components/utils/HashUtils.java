package com.dorrarex.components.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of text.
 */
public final class HashUtils {
    private HashUtils() {
    }

    /**
     * The digest, by the named algorithm, of the text's UTF-8 bytes.
     *
     * @throws IllegalArgumentException when the platform has no such algorithm
     */
    public static byte[] hash(String text, String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
