/*
 * Hosts ImageViewerFragment in the layout's imageViewerContainer, without a split action bar, and
 * asks to be notified when back is pressed.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.ScreenRotationHelper;

public class ImageViewerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.form_image_viewer_activity;
    }

    @Override
    protected boolean shouldShowSplitActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNotifyOnBackPressed(true);
        // The fragment is added only on first creation; after a restore, the fragment manager
        // brings back the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment currentFragment = new ImageViewerFragment();
            fragmentManager.beginTransaction().add(R.id.imageViewerContainer, currentFragment, ImageViewerFragment.TAG).commit();
        }
        ScreenRotationHelper.lockScreenIfInLockedContext(this);
    }
}
