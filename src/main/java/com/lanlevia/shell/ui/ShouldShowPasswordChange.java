/*
 * Mutable event flag, false by default; RestartManager's sign-out handler sets it false.
 */
package com.lanlevia.shell.ui;

public class ShouldShowPasswordChange {

    private boolean publish;

    public boolean isPublishAllowed() {
        return publish;
    }

    public void setIsPublishAllowed(boolean value) {
        publish = value;
    }
}
