package security;

import app.security.Hasher;

/**
 * The signature of the start request: the SHA-256 of its fields, in hex.
 */
public class HashUtil {

    public static String hash(String text) {
        return Hasher.hash(text);
    }
}
