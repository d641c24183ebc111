/*
 * Builds a root-detection warning dialog whose OK button publishes a RootDetected event through
 * the default ServiceLocator's EventAggregator. Taps outside the dialog are ignored.
 */
package com.lanlevia.shell.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.service.RootDetected;

public class RootWarningDialog extends DialogFragment {


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), true);
        builder.setTitle(R.string.app_name);
        builder.setMessage(R.string.root_detected_warning);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The aggregator is looked up from the default ServiceLocator at click time.
                ServiceLocator.getDefault().getInstance(EventAggregator.class).publish(RootDetected.class, new RootDetected());
            }
        });

        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the key, so a key DialogHelper reports as a back press
                // gets no default handling from the dialog; other keys fall through.
                return DialogHelper.isBackButtonPressed(keyCode, event);
            }
        });

        return dialog;

    }
}
