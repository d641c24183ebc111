package com.lanlevia.shell.messages;

import android.content.Intent;

/**
 * Published when an external data source (a tag reader) hands back an intent whose data URL
 * carries the values read, for the form being filled.
 */
public class ExternalDataSourceTagReceived {
    private final Intent intent;

    public ExternalDataSourceTagReceived(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
