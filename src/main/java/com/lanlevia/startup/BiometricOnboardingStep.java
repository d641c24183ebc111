/*
 * Offers fingerprint sign-in as a startup wizard step and moves the wizard on once the user
 * accepts, declines or dismisses the offer. onStepChanged resolves the services and skips straight
 * on when no fingerprint hardware is detected. Otherwise it subscribes two event listeners and
 * shows an accept/deny prompt. Accepting sets awaitingFingerprint and opens the fingerprint
 * dialog; the authentication event clears the flag and turns authentication off again on failure.
 * Every exit goes through finishOnboarding, which drops both subscriptions before calling next.
 */
package com.lanlevia.startup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import auth.FingerprintAuthenticatedEvent;

import com.lanlevia.R;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.SequenceStepAdapter;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.device.BioAuthManager;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.events.FragmentLifecycleEvent;
import com.lanlevia.shell.ui.FingerprintAuthenticationCompatDialogFragment;

import di.ServiceLocator;

class BiometricOnboardingStep extends SequenceStepAdapter {

    private AppCompatActivity activity;
    private FormWizard nextStep;
    private EventAggregator eventBus;
    private BioAuthManager biometricSettings;
    private IUserService userService;
    /**
     * True only between accepting the prompt and receiving the authentication event; the RESUMED
     * branch reads it to decide whether to reopen the fingerprint dialog.
     */
    private boolean awaitingFingerprint;

    BiometricOnboardingStep(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles the fingerprint dialog's outcome: a failed authentication turns the auth setting
     * off, and both outcomes end the step.
     */
    private MessageHandler<FingerprintAuthenticatedEvent> authenticationListener = new MessageHandler<FingerprintAuthenticatedEvent>() {
        @Override
        public void perform(FingerprintAuthenticatedEvent message) {
            awaitingFingerprint = false;
            if (!message.isAuthenticated()) {
                biometricSettings.setAuthEnabled(false);
            }
            finishOnboarding();
        }
    };

    /**
     * Unsubscribes before advancing so that events published after this step, such as later
     * fragment pauses, no longer change the auth setting or reopen the dialog.
     */
    private void finishOnboarding() {
        eventBus.unsubscribe(FragmentLifecycleEvent.class, fragmentLifecycleListener);
        eventBus.unsubscribe(FingerprintAuthenticatedEvent.class, authenticationListener);
        nextStep.next();
    }

    /**
     * PAUSED turns authentication off even when no dialog is pending; RESUMED reopens the dialog
     * only while a fingerprint result is still awaited.
     */
    private MessageHandler<FragmentLifecycleEvent> fragmentLifecycleListener = new MessageHandler<FragmentLifecycleEvent>() {
        @Override
        public void perform(FragmentLifecycleEvent message) {
            switch (message.getState()) {
                case PAUSED:
                    biometricSettings.setAuthEnabled(false);
                    break;
                case RESUMED:
                    if (awaitingFingerprint) {
                        showFingerprintDialog();
                    }
                    break;
            }
        }
    };

    /**
     * Authentication is switched on first, then switched off again and the step ended if the
     * dialog cannot be shown. The bundle passes the user's password with ENCRYPTING set, plus the
     * onboarding title.
     */
    private void showFingerprintDialog() {
        biometricSettings.setAuthEnabled(true);
        if (!FingerprintAuthenticationCompatDialogFragment.canShow(true)) {
            biometricSettings.setAuthEnabled(false);
            finishOnboarding();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("ENCRYPTING", true);
            bundle.putString("PASS_KEY", userService.getUser().getCredentials().getPassword());
            bundle.putString("TITLE_KEY", activity.getString(R.string.fingerprint_authentication_onboarding_title));
            FingerprintAuthenticationCompatDialogFragment.showDialog(activity.getSupportFragmentManager(), bundle);
        }
    }

    @Override
    public void onStepChanged(FormWizard wizard, Direction direction) {
        nextStep = wizard;
        userService = ServiceLocator.getDefault().getInstance(IUserService.class);
        biometricSettings = ServiceLocator.getDefault().getInstance(BioAuthManager.class);
        eventBus = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        // Without hardware the step advances without subscribing or prompting; when the activity
        // is finishing it neither prompts nor advances.
        if (!biometricSettings.isHardwareDetected()) {
            nextStep.next();
        } else if (!activity.isFinishing()) {
            eventBus.subscribeDefault(FingerprintAuthenticatedEvent.class, authenticationListener);
            eventBus.subscribeDefault(FragmentLifecycleEvent.class, fragmentLifecycleListener);

            AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
            alertDialogBuilder.setTitle(R.string.app_name);
            alertDialogBuilder.setMessage(R.string.biometric_onboarding);
            alertDialogBuilder.setPositiveButton(R.string.biometric_onboarding_accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    awaitingFingerprint = true;
                    showFingerprintDialog();
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.biometric_onboarding_deny, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    biometricSettings.setAuthEnabled(false);
                    finishOnboarding();
                }
            });
            Dialog dialog = alertDialogBuilder.create();
            // Touching outside the prompt does not cancel it; a cancel by any other route ends the
            // step without changing the auth setting.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finishOnboarding();
                }
            });
            dialog.show();
            biometricSettings.setCancelable(true);
        }
    }
}
