/*
 * Hashes text as UTF-8 with SHA-256 and returns the digest as hex.
 */
package V3;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex SHA-256 digests, used for storage keys.
 */
public class Hashing {
    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            // Sign 1 keeps the number positive, and %064x pads it to all 64 hex digits so leading
            // zeros are kept.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The exception is unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
