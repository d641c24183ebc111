/*
 * Builds and shows a non-cancelable alert for activation connection failures, choosing its message
 * and buttons from an ActivationErrorState. Only the generic Error state offers Retry, which runs
 * the retry handler, and Cancel, which runs the cancel handler. Every other state, OK included,
 * gets one OK button that runs the cancel handler. Each button dismisses the dialog before calling
 * its handler.
 */
package com.lanlevia.shell.ui;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.core.MessageHandler;

public class ActivationConnectionErrorDialog {

    public static AlertDialog build(Activity ownerActivity, final MessageHandler<Void> retry, final MessageHandler<Void> cancel, final ActivationErrorState errorState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(ownerActivity, false);
        builder.setCancelable(false);

        // SSL failures and failures on the start page get specific messages; Error and OK fall
        // back to the generic connection message.
        switch (errorState) {
            case ActivationStartError:
                builder.setMessage(R.string.shell_activation_start_connection_error);
                break;
            case SslError:
                builder.setMessage(R.string.shell_activation_ssl_error);
                break;
            default:
                builder.setMessage(R.string.shell_activation_connection_error);
        }
        builder.setTitle(R.string.shell_activation_connection_error_title);
        // For example, SslError shows one OK button that ends in cancel.perform, while Error shows
        // Retry here plus a Cancel button added below.
        builder.setPositiveButton(errorState != ActivationErrorState.Error ? R.string.ok : R.string.retry,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        if (errorState != ActivationErrorState.Error) {
                            cancel.perform(null);
                        }
                        else {
                            retry.perform(null);
                        }
                    }
                });
        if (errorState == ActivationErrorState.Error) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    dialog.dismiss();
                    cancel.perform(null);
                }
            });
        }

        // Returns the dialog already shown, so callers can keep it and dismiss it later.
        return builder.show();
    }
}
