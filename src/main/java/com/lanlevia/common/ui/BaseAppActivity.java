package com.lanlevia.common.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's activities: an AppCompat activity, so screens have the support fragment
 * manager and action bar.
 */
public abstract class BaseAppActivity extends AppCompatActivity {
}
