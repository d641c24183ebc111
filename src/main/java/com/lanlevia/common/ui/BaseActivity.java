package com.lanlevia.common.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.startup.StartupSequence;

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
    /** Set while this screen's start has been counted, so only a counted start is matched by a stop. */
    private ForegroundActivityTracker startCounted;
    protected EventAggregator eventAggregator;

    protected abstract int getLayoutId();

    /** A layout shown as the action bar's custom view, or 0 for none. */
    protected int getActionBarLayoutId() {
        return 0;
    }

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
        ServiceLocator locator = ServiceLocator.getDefault();
        eventAggregator = locator == null ? null : locator.getInstance(EventAggregator.class);
        ActionBar actionBar = getSupportActionBar();
        if (getActionBarLayoutId() != 0 && actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(getActionBarLayoutId());
        }
        onInternalCreate(savedInstanceState);
    }

    /** The tracker of started screens and inactivity, once startup has built the container. */
    private static ForegroundActivityTracker tracker() {
        return StartupSequence.isInitialised() ? ServiceLocator.getDefault().getInstance(ForegroundActivityTracker.class) : null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        startCounted = tracker();
        if (startCounted != null) {
            startCounted.onActivityStarted(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (startCounted != null) {
            startCounted.onActivityStopped(this);
            startCounted = null;
        }
    }

    /** As on the settings screens: a resume checks for inactivity, a pause marks the last activity. */
    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        BaseApplication.setCurrentActivity(this);
        ForegroundActivityTracker tracker = tracker();
        if (tracker != null) {
            tracker.checkInactivity(this);
        }
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
        ForegroundActivityTracker tracker = tracker();
        if (tracker != null) {
            tracker.onActivityResumed(this);
        }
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
