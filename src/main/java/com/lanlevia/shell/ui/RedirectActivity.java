package com.lanlevia.shell.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;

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
            finish();
        }
    }
}
