/*
 * Modal reminder that shows a given password expiry message with a change-now button and a
 * remind-later or cancel button. showPasswordExpiryFragment places the dialog on BaseApplication's
 * current activity. It skips StartupActivity and any activity that is not a FragmentActivity, and
 * also skips HomeActivity when that activity declines. Leaving through either button or Back
 * stores the current time as the reminder's last shown date. While the fragment exists, it
 * subscribes to ShouldShowPasswordChange and sets each message's publish flag to false.
 */
package com.lanlevia.shell.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.service.PasswordExpiryState;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.startup.StartupActivity;

import java.util.Calendar;

public class PasswordExpiryReminderFragment extends DialogFragment {
    /**
     * Argument keys for the message text and the days until expiry.
     */
    private static final String EXPIRY_MESSAGE = "EXPIRY_MESSAGE";
    private static final String EXPIRY_DAYS = "EXPIRY_DAYS";
    public static final String TAG = "PASSWORD_EXPIRY_FRAGMENT_TAG";
    private EventAggregator eventAggregator;

    /**
     * Packs the text and day count into arguments, which onCreateDialog reads back after any
     * recreation.
     */
    public static PasswordExpiryReminderFragment newInstance(String message, int daysUntilExpiry) {
        Bundle args = new Bundle();
        args.putString(EXPIRY_MESSAGE, message);
        args.putInt(EXPIRY_DAYS, daysUntilExpiry);

        PasswordExpiryReminderFragment fragment = new PasswordExpiryReminderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the current time in milliseconds as the last shown date; each way out of the dialog
     * calls it.
     */
    private void resetLastShown() {
        PasswordExpiryState passwordExpiryState = ServiceLocator.getDefault().getInstance(PasswordExpiryState.class);
        passwordExpiryState.setPasswordExpiryReminderShownDate(Calendar.getInstance().getTimeInMillis());
    }

    public static void showPasswordExpiryFragment(String message, int daysUntilExpiry) {
        Activity activity = BaseApplication.getCurrentActivity();
        // Without a FragmentActivity other than StartupActivity as the current activity, the call
        // does nothing.
        if (activity instanceof FragmentActivity && !(activity instanceof StartupActivity)) {
            if (activity instanceof HomeActivity && !((HomeActivity)activity).canShowReminderDialog()) {
                return;
            }

            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            PasswordExpiryReminderFragment fragment = newInstance(message, daysUntilExpiry);
            fragment.show(fm, TAG);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        // The subscription lasts until onDestroy and sets isPublishAllowed to false on each
        // ShouldShowPasswordChange message.
        eventAggregator.subscribeDefault(ShouldShowPasswordChange.class, handleShouldForcePasswordChange);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(R.string.shell_change_password);
        builder.setMessage(args.getString(EXPIRY_MESSAGE));
        builder.setPositiveButton(R.string.shell_password_expiry_change_password_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //show change password
                ChangePasswordFragment.showChangePasswordFragment(false);
                resetLastShown();
            }
        });

        // A value of 0 days gives a Cancel button, and any other value, say 3, gives Remind later.
        int cancelStringRes = args.getInt(EXPIRY_DAYS) == 0 ? R.string.cancel : R.string.shell_password_expiry_remind_later;

        builder.setNegativeButton(cancelStringRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetLastShown();
            }
        });


        Dialog dialog = builder.create();
        // Touching outside does nothing, so the buttons and Back are the only ways out, and each
        // records the date.
        dialog.setCanceledOnTouchOutside(false);
        // Consume all key events; Back dismisses after recording the reminder as shown
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN means one Back press, made of a down and an up event,
                // records and dismisses once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    resetLastShown();
                    dismiss();
                }

                return true;
            }
        });
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Matches the subscribe in onCreate, so the aggregator stops calling this handler once the
        // fragment is destroyed.
        eventAggregator.unsubscribe(ShouldShowPasswordChange.class, handleShouldForcePasswordChange);
        super.onDestroy();
    }

    private MessageHandler<ShouldShowPasswordChange> handleShouldForcePasswordChange = new MessageHandler<ShouldShowPasswordChange>() {
        @Override
        public void perform(ShouldShowPasswordChange message) {
            message.setIsPublishAllowed(false);
        }
    };
}
