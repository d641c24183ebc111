package app.settings;

/**
 * Creates a fresh Sha256Hasher for each use; app.crypto.Sha256DigestFactory implements it.
 */
public interface Sha256Factory {
    Sha256Hasher newInstance();
}
