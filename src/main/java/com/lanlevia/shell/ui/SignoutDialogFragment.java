/*
 * Shows a sign-out confirmation with the given message. When continueAction is set, Sign out runs
 * it and Cancel runs cancelAction; otherwise a single OK button runs cancelAction. Each handler
 * clears cancelAction after acting, which onDismiss and onStart check to tell an answered dialog
 * from an unanswered one.
 */
package com.lanlevia.shell.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.MessageHandler;

public class SignoutDialogFragment extends DialogFragment
{
    /**
     * Optional; when null the dialog shows only an OK button instead of sign-out and cancel.
     */
    private MessageHandler<Void> continueAction;
    /**
     * Required; cleared by whichever handler acts, so a non-null value at dismiss means the dialog
     * closed unanswered.
     */
    private MessageHandler<Void> cancelAction;
    private final String message;

    /**
     * Rejects a null cancelAction or message with IllegalArgumentException; continueAction stays
     * null, giving the OK-only form.
     */
    public SignoutDialogFragment(MessageHandler<Void> cancelAction, String message)
    {
        super();
        if (cancelAction == null)
        {
            throw new IllegalArgumentException("cancelAction");
        }
        if (message == null)
        {
            throw new IllegalArgumentException("message");
        }

        this.cancelAction = cancelAction;
        this.message = message;
    }

    public SignoutDialogFragment(MessageHandler<Void> cancelAction, MessageHandler<Void> continueAction, String message)
    {
        // Chaining runs the null checks; a null continueAction passed here also gives the OK-only
        // form.
        this(cancelAction, message);
        this.continueAction = continueAction;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        // The dialog is built as not cancelable, so the buttons are the expected way out; the
        // cancel listener below still sends any cancel to cancelAction.
        builder.setCancelable(false);
        builder.setTitle(SettingsHolder.getSettings().getString(R.string.shell_sign_out));
        builder.setMessage(message);

        if (continueAction == null)
        {
            builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    cancelAction.perform(null);
                    cancelAction = null;
                }
            });
        }
        else
        {
            builder.setPositiveButton(SettingsHolder.getSettings().getString(R.string.shell_sign_out), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    continueAction.perform(null);
                    // Clearing cancelAction stops onDismiss from also running it after the user
                    // chose to sign out.
                    cancelAction = null;
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    cancelAction.perform(null);
                    cancelAction = null;
                }
            });
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                cancelAction.perform(null);
                cancelAction = null;
            }
        });

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);
        // Runs cancelAction only if no button or cancel handled the dialog; after OK, for example,
        // cancelAction is already null and nothing runs twice.
        if (cancelAction != null)
        {
            cancelAction.perform(null);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // A null cancelAction means the dialog was already answered, so a restarted fragment
        // closes itself instead of showing again.
        if (cancelAction == null) {

            this.dismiss();
            return;
        }
    }
}
