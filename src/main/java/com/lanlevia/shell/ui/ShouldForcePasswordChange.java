/*
 * Mutable event holding a publish flag, false until setShouldPublish changes it.
 */
package com.lanlevia.shell.ui;

public class ShouldForcePasswordChange {

    private boolean publish;

    public boolean getShouldPublish() {
        return publish;
    }

    public void setShouldPublish(boolean value) {
        publish = value;
    }
}
