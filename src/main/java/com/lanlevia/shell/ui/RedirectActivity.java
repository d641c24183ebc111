package com.lanlevia.shell.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;

import java.net.URI;

import di.ServiceLocator;

/**
 * If startup has not run it launches StartupActivity and stays open; otherwise it finishes
 * immediately.
 */
public class RedirectActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An external app's x-callback URL goes to the form that opened it, or, when the app has
        // to start again, waits in the external app prefs for the start's ExternalAppResultStep.
        Uri callback = getIntent().getData();
        boolean externalAppResult = callback != null && FormHelper.X_CALLBACK_PATH.equals(callback.getHost());
        if (!StartupSequence.isInitialised()) {
            if (externalAppResult) {
                getSharedPreferences(FormHelper.EXTERNAL_APP_PREFS_FILE, MODE_PRIVATE).edit()
                        .putString(FormHelper.EXTERNAL_APP_URL, callback.toString()).apply();
            }
            Intent startupIntent = new Intent(this, StartupActivity.class);
            startActivity(startupIntent);
        }
        else {
            if (externalAppResult) {
                ServiceLocator.getDefault().getInstance(EventAggregator.class)
                        .publish(ExternalAppURLReceived.class, new ExternalAppURLReceived(URI.create(callback.toString())));
            }
            finish();
        }
    }
}
