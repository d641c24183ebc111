package app.settings;

/**
 * Hashes text to an MD5 hex string; app.crypto.Md5Hasher implements it.
 */
public interface MD5Hasher {
    String hash(String text);
}
