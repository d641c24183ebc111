package com.lanlevia.shell;

/**
 * Published when the stored data can no longer be read with the current password. When
 * re-encryption is allowed the data is re-encrypted, otherwise it is purged.
 */
public class PurgeUnreadableData {
    private final boolean reEncryptDbAllowed;

    public PurgeUnreadableData(boolean reEncryptDbAllowed) {
        this.reEncryptDbAllowed = reEncryptDbAllowed;
    }

    public boolean isReEncryptDbAllowed() {
        return reEncryptDbAllowed;
    }
}
