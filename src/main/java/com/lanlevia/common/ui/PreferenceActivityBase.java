/*
 * Wraps each preference screen's layout in a shared frame with a toolbar, so subclasses get a
 * title and menu without building their own. setContentView inflates the frame and routes the
 * toolbar's menu clicks to the overridable menuItemClick hook. It also routes the navigation
 * button to finish() and nests the subclass layout inside the frame's content wrapper.
 * setToolbarMenu and setToolbarTitle act on the toolbar found there, so they depend on
 * setContentView having run first. StateSaver restores and saves subclass state around the
 * platform's own handling.
 */
package com.lanlevia.common.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.evernote.android.state.StateSaver;
import com.lanlevia.R;

public class PreferenceActivityBase extends PreferenceActivity {
    private Toolbar toolbar;

    private Toolbar.OnMenuItemClickListener menuClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return menuItemClick(item);
        }
    };

    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after the platform restore, so fields marked for StateSaver are already filled in
        // when subclass onCreate code continues.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The throwaway LinearLayout only supplies layout parameters for the frame's root; with
        // attachToRoot false the frame stays detached until super.setContentView installs it.
        ViewGroup activityLayout = (ViewGroup)
            LayoutInflater.from(this).inflate(R.layout.common_preference_activity_base, new LinearLayout(this), false);
        toolbar = (Toolbar) activityLayout.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(menuClickListener);
        toolbar.setNavigationOnClickListener(navigationClickListener);

        ViewGroup contentWrapper = (ViewGroup) activityLayout.findViewById(R.id.content_wrapper);
        // Attaching to contentWrapper places the caller's layout below the toolbar instead of
        // replacing the whole frame.
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);

        super.setContentView(activityLayout);
    }

    protected void setToolbarMenu(int menuResId) {
        // toolbar is assigned only in setContentView, so calling this earlier dereferences null.
        toolbar.inflateMenu(menuResId);
    }

    protected void setToolbarTitle(int titleResId) {
        toolbar.setTitle(UIUtils.getTypefacedText(this, UIUtils.UITypeface.PRIMARY, getString(titleResId)));
    }

    /**
     * Subclasses should override this method to handle menu item selections.
     *
     * @param item The selected menu item
     * @return True if the event has been handled, false otherwise
     */
    protected boolean menuItemClick(MenuItem item) {
        return false;
    }
}
