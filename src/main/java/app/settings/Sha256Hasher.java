package app.settings;

/**
 * SHA-256 digest that returns Base64 text; app.crypto.Sha256Digest implements it.
 */
public interface Sha256Hasher {
    String hash(String value);

    String hash(byte[] input);

    void update(byte[] input, int offset, int length);

    String hashRange(byte[] input, int offset, int length);
}
