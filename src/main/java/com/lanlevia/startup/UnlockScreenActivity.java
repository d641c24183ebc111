/*
 * Lock screen that hosts a SignInFragment and keeps the user on it until they sign in.
 */
package com.lanlevia.startup;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.IOnGlobalLayoutListenerActivity;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.shell.ui.SignInFragment;

public class UnlockScreenActivity extends BaseActivity implements IOnGlobalLayoutListenerActivity {
    public static final String LOCKED_SCREEN_ROTATION = "LOCKED_SCREEN_ROTATION";
    public static final String LOCKED_SCREEN_ORIENTATION = "LOCKED_SCREEN_ORIENTATION";

    @Override
    public View getRoot() {
        return findViewById(R.id.unlockScreenActivityFragmentContainer);
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of closing the lock screen.
        moveTaskToBack(true);
    }

    @Override
    protected void onInternalCreate(Bundle savedInstanceState) {
        super.onInternalCreate(savedInstanceState);
        // Orientation is locked only when the caller supplied a rotation; a missing orientation
        // extra defaults to 0.
        if (getIntent().hasExtra(LOCKED_SCREEN_ROTATION)) {
            UIUtils.lockScreenOrientation(this, getIntent().getIntExtra(LOCKED_SCREEN_ROTATION, 0), getIntent().getIntExtra(LOCKED_SCREEN_ORIENTATION, 0));
        }
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.unlockScreenActivityFragmentContainer, SignInFragment.getInstance(false, false), SignInFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.unlock_screen_activity;
    }
}
