package com.lanlevia.shell.ui;

/**
 * Published when the server accepted a new password. It carries the encryption key unlocked with
 * the old password, so the sign-in that follows can re-encrypt the data under the new one.
 */
public class PasswordChanged {
    private final String encryptionKey;
    private final String username;
    private final String password;

    public PasswordChanged(String encryptionKey, String username, String password) {
        this.encryptionKey = encryptionKey;
        this.username = username;
        this.password = password;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    /**
     * True when the old key could be unlocked, so the data can be re-encrypted.
     */
    public boolean isEncryptionUpdated() {
        return encryptionKey != null;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
