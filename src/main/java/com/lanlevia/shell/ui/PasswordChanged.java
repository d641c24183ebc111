package com.lanlevia.shell.ui;

/**
 * Published when the server accepted a new password. It says whether the stored key could be
 * unlocked with the old password, so the sign-in that follows may re-encrypt the data under the
 * new one.
 */
public class PasswordChanged {
    private final boolean encryptionUpdated;
    private final String username;
    private final String password;

    public PasswordChanged(boolean encryptionUpdated, String username, String password) {
        this.encryptionUpdated = encryptionUpdated;
        this.username = username;
        this.password = password;
    }

    public boolean isEncryptionUpdated() {
        return encryptionUpdated;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
