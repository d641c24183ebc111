package app.settings;

/**
 * Hashes text to an MD5 hex string; app.crypto.Md5Hasher implements it.
 */
public interface IMd5Hasher {
    String hash(String text);
}
