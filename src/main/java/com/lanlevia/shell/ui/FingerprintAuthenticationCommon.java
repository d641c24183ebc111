/*
 * The host calls onCreate with its arguments, then buildDialog, which starts listening and returns
 * the dialog. The lifecycle calls pass through to BioAuthManager. Success, error and cancel all go
 * through publish, which lets only the first outcome out and dismisses the dialog if it is still
 * showing. Each outcome builds a FingerprintAuthenticatedEvent from three flags and a value.
 */
package com.lanlevia.shell.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanlevia.R;
import com.lanlevia.core.device.BioAuthManager;
import com.lanlevia.core.device.BiometricCallback;
import com.lanlevia.core.events.EventAggregator;

import auth.FingerprintAuthenticatedEvent;
import di.ServiceLocator;

/**
 * What the framework and support fingerprint dialogs share. Arguments: ENCRYPTING (true stores
 * PASS_KEY under the fingerprint, false unlocks the stored password) and TITLE_KEY. The outcome is
 * published as a FingerprintAuthenticatedEvent.
 */
public class FingerprintAuthenticationCommon {
    private BioAuthManager bioAuthManager;
    private EventAggregator eventAggregator;
    private boolean encrypting;
    private String password;
    private String title;
    private Dialog dialog;
    private boolean published;

    /**
     * This must run before buildDialog, which uses the manager looked up here. With null
     * arguments, encrypting stays false and password and title stay null.
     */
    public void onCreate(Bundle arguments) {
        bioAuthManager = ServiceLocator.getDefault().getInstance(BioAuthManager.class);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        if (arguments != null) {
            encrypting = arguments.getBoolean("ENCRYPTING");
            password = arguments.getString("PASS_KEY");
            title = arguments.getString("TITLE_KEY");
        }
    }

    /**
     * A fingerprint icon and a status line, which the authenticator updates while it listens.
     */
    public Dialog buildDialog(Activity activity, BiometricCallback callback, boolean supportDialog) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.dialog_padding);
        content.setPadding(padding, padding, padding, padding);
        ImageView fingerprintIcon = new ImageView(activity);
        fingerprintIcon.setImageResource(R.drawable.startup_fingerprint_icon);
        TextView status = new TextView(activity);
        content.addView(fingerprintIcon);
        content.addView(status);

        // Authentication starts while the dialog is still being built, before the host shows it.
        bioAuthManager.startAuthentication(fingerprintIcon, status, callback, encrypting);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        onCancel();
                    }
                });
        dialog = builder.create();
        return dialog;
    }

    /**
     * AlertDialog.getButton returns null until the dialog has been created, so this has an effect
     * only after the dialog is shown.
     */
    public void hideCancel() {
        if (dialog instanceof AlertDialog) {
            View cancel = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
            if (cancel != null) {
                cancel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Encrypting stores the password under the fingerprint's key; otherwise the stored password is
     * decrypted. Either way the password goes out with the event, and a failure counts as an error.
     */
    public void onBioAuthenticated() {
        // When encrypting and hasEnrolledFor returns true, the result is the password and the
        // event is (true, false, false, password). When it returns false, the event is (false,
        // false, true, null), the same as onBioError. When not encrypting, the value comes from
        // getStatusMessage.
        String result = encrypting ? (bioAuthManager.hasEnrolledFor(password) ? password : null)
                : bioAuthManager.getStatusMessage();
        publish(new FingerprintAuthenticatedEvent(result != null, false, result == null, result));
    }

    public void onBioError() {
        publish(new FingerprintAuthenticatedEvent(false, false, true, null));
    }

    public void onCancel() {
        // Cancel is the only outcome that sets the second flag.
        publish(new FingerprintAuthenticatedEvent(false, true, false, null));
    }

    public void onResume() {
        bioAuthManager.setVisible(false);
    }

    public void onPause() {
        bioAuthManager.setVisible(true);
    }

    public void onDestroy() {
        bioAuthManager.cancel();
    }

    private void publish(FingerprintAuthenticatedEvent event) {
        // Once any outcome is out, later ones, such as a cancel after a success, are dropped. The
        // flag is never reset, so each instance publishes at most once.
        if (published) {
            return;
        }
        published = true;
        // The cancel button already closes an AlertDialog, hence the isShowing check.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        eventAggregator.publish(FingerprintAuthenticatedEvent.class, event);
    }
}
