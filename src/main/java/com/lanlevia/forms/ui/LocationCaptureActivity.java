/*
 * Hosts the location capture screen by placing a LocationCaptureFragment in its container on first
 * creation. It hides the split action bar and, once set up, applies the screen rotation lock when
 * the helper finds a locked context.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.ScreenRotationHelper;

public class LocationCaptureActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.form_location_capture_activity;
    }

    @Override
    protected boolean shouldShowSplitActionBar() {
        return false;
    }

    private void addLocationCaptureFragment(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the earlier fragment, and replacing it
        // would throw away its restored state.
        if (savedInstanceState != null)
            return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        LocationCaptureFragment locationCaptureFragment = new LocationCaptureFragment();
        transaction.replace(R.id.formLocationCaptureFragmentContainer, locationCaptureFragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which sets up the layout that holds the fragment container.
        addLocationCaptureFragment(savedInstanceState);

        ScreenRotationHelper.lockScreenIfInLockedContext(this);
    }
}
