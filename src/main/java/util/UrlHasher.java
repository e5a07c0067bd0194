/*
 * Turns a URL into a fixed-length file name by hashing its UTF-8 bytes with SHA-256.
 */
package util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlHasher {
    /**
     * The hex SHA-256 of url: a cache file name.
     */
    public static String hash(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as non-negative and %064x restores leading zeros, so a
            // digest that starts with a zero byte still gives 64 characters, not 62.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
