/*
 * Entry activity that runs the application's startup chain and then hands over to the home screen.
 * On start, if the startup sequence is already initialised, it goes straight to HomeActivity.
 * Otherwise it registers numbered database upgrade steps, builds a StartupSequence from an array
 * of steps and starts it with next(). The chain reports back through onChainSuccess, which clears
 * migrations and opens HomeActivity with the show-visits setting, or through onChainFailure, which
 * closes the activity. When notifyOnBackPressed is set, back presses can be offered to subscribers
 * through a CanGoBackEvent.
 */
package com.lanlevia.startup;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.widget.RelativeLayout;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.WizardObserver;
import com.lanlevia.common.service.PasswordExpiryState;
import com.lanlevia.common.service.sync.ForegroundActivityTracker;
import com.lanlevia.common.ui.BaseAppActivity;
import com.lanlevia.common.ui.IOnGlobalLayoutListenerActivity;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.configuration.Setting;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.ui.HomeActivity;

import auth.CanGoBackEvent;

import di.ServiceLocator;

public class StartupActivity extends BaseAppActivity implements IOnGlobalLayoutListenerActivity {
    /**
     * Intent extra read in onCreate into userSignedOut; when extras are missing the flag is false.
     */
    public static final String USER_SIGNED_OUT_KEY = "USER_SIGNED_OUT_KEY";
    /**
     * Extra passed to HomeActivity that says whether visits should be shown on sign-in.
     */
    public static final String SHOW_VISITS_INTENT_KEY = "showVisitsOnSignInIntentKey";
    private static final String SHOW_VISITS_TM_SETTING = "TM.SHOWVISITSONSIGNIN";
    /**
     * Non-null only from the moment a chain is built until it succeeds, which stops onStart from
     * building a second chain meanwhile.
     */
    private FormWizard loaderChain;
    private boolean notifyOnBackPressed;
    private boolean userSignedOut;

    private MessageHandler<FormWizard> onChainSuccess = new MessageHandler<FormWizard>() {
        @Override
        public void perform(FormWizard formWizard) {
            // Clears the registered upgrade steps and drops the chain, then resets the password
            // expiry reminder date to -1 before opening the home screen.
            DatabaseVersionUpgradeTask.clearMigrations();
            loaderChain = null;
            PasswordExpiryState passwordExpiryState = ServiceLocator.getDefault().getInstance(PasswordExpiryState.class);
            passwordExpiryState.setPasswordExpiryReminderShownDate(-1L);
            startHomeActivity(isShowVisitsEnabled());
        }
    };
    private MessageHandler<FormWizard> onChainFailure = new MessageHandler<FormWizard>() {
        @Override
        public void perform(FormWizard formWizard) {
            finish();
        }
    };

    private boolean isShowVisitsEnabled() {
        boolean result = false;
        SettingStore settingStore = ServiceLocator.getDefault().getInstance(SettingStore.class);
        Setting showVisitsOnSignInSetting = settingStore.get(SHOW_VISITS_TM_SETTING);

        // A setting with no value counts as false, and getBoolean is not called for it.
        if (showVisitsOnSignInSetting.getValue() != null && showVisitsOnSignInSetting.getBoolean())
            result = true;

        return result;
    }

    private void startHomeActivity(boolean isShowVisitsOnSignInEnabled) {
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.putExtra(SHOW_VISITS_INTENT_KEY, isShowVisitsOnSignInEnabled);
        startActivity(intent);
        // Finishing removes the startup screen from the back stack, so pressing back from home
        // does not return to it.
        finish();
    }

    @Override
    public RelativeLayout getRoot() {
        return (RelativeLayout) findViewById(R.id.startupActivityRelativeLayout);
    }

    public boolean isUserSignedOut() {
        return userSignedOut;
    }

    public void setUserSignedOut(boolean userSignedOut) {
        this.userSignedOut = userSignedOut;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void onBackPressed() {
        EventAggregator eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        // Without an aggregator, or when notification is off, back behaves as normal.
        if (eventAggregator != null && this.notifyOnBackPressed) {
            // The handler lets whoever handles the event carry out the real back press later.
            CanGoBackEvent canGoBackEvent = new CanGoBackEvent(new MessageHandler<Void>() {
                @Override
                public void perform(Void aVoid) {
                    StartupActivity.super.onBackPressed();
                }
            }, this);

            eventAggregator.publish(CanGoBackEvent.class, canGoBackEvent);
            // If a subscriber marked the event handled, the back press is left to it; otherwise
            // the default runs at once.
            if (canGoBackEvent.isHandled()) {
                return; // If the sender of the event has its own way of handling the back press button
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set before super.onCreate, and null is passed so no saved
        // instance state is restored.
        UIUtils.setStatusBarColor(this);
        super.onCreate(null);
        UIUtils.forcePortraitOnToughPad(this);
        setContentView(R.layout.startup_activity);
        userSignedOut = (getIntent().getExtras() != null)
                && (getIntent().getExtras().getBoolean(USER_SIGNED_OUT_KEY, false));
        // When a launcher MAIN intent starts this activity on top of an existing task, it finishes
        // at once, so the running task is shown instead of a second startup.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The tracker is looked up only once the startup sequence is initialised.
        if (StartupSequence.isInitialised()) {
            ForegroundActivityTracker foregroundActivityTracker = ServiceLocator.getDefault().getInstance(ForegroundActivityTracker.class);
            foregroundActivityTracker.onActivityResumed(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.setCurrentActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (StartupSequence.isInitialised()) {
            // Show-visits is off on this shortcut path, unlike after a completed chain.
            startHomeActivity(false);
        } else if (loaderChain == null) {
            // Upgrade steps are keyed 1 to 4, each mapped to a purger action; they are registered
            // before the chain starts and cleared again in onChainSuccess.
            DatabasePurger databasePurger = new DatabasePurger(this);
            DatabaseVersionUpgradeTask.register(1, databasePurger.purgeAllCaches);
            DatabaseVersionUpgradeTask.register(2, databasePurger.migrateSyncFiles);
            DatabaseVersionUpgradeTask.register(3, databasePurger.purgeBlobChangeLog);
            DatabaseVersionUpgradeTask.register(4, databasePurger.purgeOutboundQueueExceptions);
            WizardObserver[] wizardObservers = new WizardObserver[]{
                    new ContainerSetupStep(getApplicationContext()),
                    new AppCenterStartup(getApplicationContext()),
                    new StorageCheckStep(this),
                    new ActivationFlow(this),
                    new ActivityStartup(this),
                    new DeviceLoginStep(this),
                    new ServerConfigurationSyncStep(),
                    new ReceiverStartup(getApplicationContext()),
                    new KeyFileEncryptionStep(this),
                    new PushRegistrationStartup(this),
                    new SafeHubStartupStep(),
                    new SqlCipherLibraryLoadStep(this),
                    new ModuleLoadingTask(this),
                    new SqlCipherMigrationStep(this),
                    new DatabaseVersionUpgradeTask(this),
                    new DatabaseSchemaTask(this),
                    new AppStartupRegistrar(),
                    new GuardianHeartbeatTask(this),
                    new BiometricOnboardingStep(this),
                    new SyncStartStep(),
                    new SignInStartup(),
                    new ExternalAppResultStep(this),
                    new CleanupTemporaryAnswersStep()
            };
            loaderChain = new StartupSequence(wizardObservers);

            // Both result handlers are attached before next() starts the chain.
            loaderChain.setOnSuccess(onChainSuccess);
            loaderChain.setOnFailure(onChainFailure);
            loaderChain.next();
        }
    }

    public void setNotifyOnBackPressed(boolean notifyOnBackPressed) {
        this.notifyOnBackPressed = notifyOnBackPressed;
    }
}
