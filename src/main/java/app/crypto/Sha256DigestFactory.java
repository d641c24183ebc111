/*
 * Returns a new Sha256Digest on every call, so each caller gets its own digest state.
 */
package app.crypto;

import app.settings.Sha256Factory;
import app.settings.Sha256Hasher;

public class Sha256DigestFactory implements Sha256Factory {
    @Override
    public Sha256Hasher newInstance() {
        return new Sha256Digest();
    }
}
