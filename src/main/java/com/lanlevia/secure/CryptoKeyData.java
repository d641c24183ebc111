/*
 * Getter-only holder for a key string plus the salt, IV and iteration count that go with it; the
 * stores serialize it as JSON and DefaultCryptoManager copies its values into its working state.
 */
package com.lanlevia.secure;

public class CryptoKeyData {

    private String key;
    private byte[] salt;
    private byte[] iv;
    private int iterations;

    public CryptoKeyData(String key, byte[] salt, byte[] iv, int iterations) {
        this.key = key;
        this.salt = salt;
        this.iv = iv;
        this.iterations = iterations;
    }

    public int getIterations() {
        return iterations;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getKey() {
        return key;
    }

    public byte[] getSalt() {
        return salt;
    }
}
