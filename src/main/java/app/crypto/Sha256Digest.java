/*
 * Computes SHA-256 digests and returns them as Base64 without line breaks, using Android's Base64.
 * Each instance holds one MessageDigest. update feeds bytes into it, and every hash call appends
 * its own input before finishing. Bytes from earlier update calls are therefore included, and the
 * digest starts empty again afterwards.
 */
package app.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.settings.Sha256Hasher;

public class Sha256Digest implements Sha256Hasher{

    private final MessageDigest digest;

    public Sha256Digest() {
        try {
            this.digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // The checked exception becomes an unchecked SecurityException, so the constructor
            // declares no checked exceptions.
            throw new SecurityException(e.getMessage());
        }
    }

    private String finishDigest(byte[] input, int offset, int length) {
        update(input, offset, length);
        // digest() returns the hash and also resets the MessageDigest, so the next hash or update
        // starts from an empty state.
        byte[] digest = this.digest.digest();
        return android.util.Base64.encodeToString(digest, android.util.Base64.NO_WRAP);
    }

    @Override
    public String hash(String value) {
        if (value == null)
            throw new IllegalArgumentException("value");
        byte[] valueAsBytes = value.getBytes();
        return finishDigest(valueAsBytes, 0, valueAsBytes.length);
    }

    @Override
    public String hash(byte[] input) {
        if (input == null)
            throw new IllegalArgumentException("input");
        return finishDigest(input, 0, input.length);
    }

    @Override
    public void update(byte[] input, int offset, int length) {
        if (input == null)
            throw new IllegalArgumentException("input");
        this.digest.update(input, offset, length);
    }

    @Override
    public String hashRange(byte[] input, int offset, int length) {
        if (input == null)
            throw new IllegalArgumentException("input");
        return finishDigest(input, offset, length);
    }
}
