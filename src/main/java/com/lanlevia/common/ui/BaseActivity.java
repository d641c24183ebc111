package com.lanlevia.common.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;

import auth.CanGoBackEvent;
import di.ServiceLocator;

/**
 * Base of the app's screens. onCreate shows the layout from {@link #getLayoutId()} inside a
 * coordinator layout, commonBaseCoordinatorLayout, that snackbars attach to, and then calls
 * {@link #onInternalCreate(Bundle)}, where subclasses add their fragments.
 */
public abstract class BaseActivity extends BaseAppActivity {

    private boolean visible;
    private boolean notifyOnBackPressed;

    protected abstract int getLayoutId();

    protected void onInternalCreate(Bundle savedInstanceState) {
    }

    /** Subclasses that want their action items at the bottom on narrow screens return true. */
    protected boolean shouldShowSplitActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (shouldShowSplitActionBar()) {
            getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }
        super.onCreate(savedInstanceState);
        CoordinatorLayout root = new CoordinatorLayout(this);
        root.setId(R.id.commonBaseCoordinatorLayout);
        getLayoutInflater().inflate(getLayoutId(), root, true);
        setContentView(root);
        onInternalCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        BaseApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    /** True between onResume and onPause, while a dialog may still be shown. */
    public boolean isVisible() {
        return visible;
    }

    public void setActionbarTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Sets the title; a top-level screen shows no up button.
     */
    public void setActionbarTitle(CharSequence title, boolean topLevel) {
        setActionbarTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!topLevel);
        }
    }

    public void setNotifyOnBackPressed(boolean notifyOnBackPressed) {
        this.notifyOnBackPressed = notifyOnBackPressed;
    }

    /**
     * As on the startup screen: once a screen asked to be told, back publishes a CanGoBackEvent
     * carrying the default back action, and a subscriber that marks it handled decides itself.
     */
    @Override
    public void onBackPressed() {
        ServiceLocator locator = ServiceLocator.getDefault();
        EventAggregator eventAggregator = locator == null ? null : locator.getInstance(EventAggregator.class);
        if (eventAggregator == null || !notifyOnBackPressed) {
            super.onBackPressed();
            return;
        }
        CanGoBackEvent canGoBackEvent = new CanGoBackEvent(new MessageHandler<Void>() {
            @Override
            public void perform(Void nothing) {
                BaseActivity.super.onBackPressed();
            }
        }, this);
        eventAggregator.publish(CanGoBackEvent.class, canGoBackEvent);
        if (!canGoBackEvent.isHandled()) {
            super.onBackPressed();
        }
    }
}
