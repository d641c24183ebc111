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
        if (!StartupSequence.isInitialised()) {
            Intent startupIntent = new Intent(this, StartupActivity.class);
            startActivity(startupIntent);
        }
        else {
            // An external app's x-callback URL goes to the form that opened it.
            Uri callback = getIntent().getData();
            if (callback != null && FormHelper.X_CALLBACK_PATH.equals(callback.getHost())) {
                ServiceLocator.getDefault().getInstance(EventAggregator.class)
                        .publish(ExternalAppURLReceived.class, new ExternalAppURLReceived(URI.create(callback.toString())));
            }
            finish();
        }
    }
}
