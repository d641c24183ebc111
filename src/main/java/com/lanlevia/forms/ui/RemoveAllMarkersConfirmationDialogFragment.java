/*
 * Asks the user to confirm removing all markers. Only the positive button acts: it publishes a
 * RemoveAllMarkersEvent through the event aggregator, while the negative button just dismisses the
 * dialog. The fragment keeps no state of its own, so getInstance returns a fresh object and the
 * dialog is rebuilt from string resources each time it is created.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.events.RemoveAllMarkersEvent;

public class RemoveAllMarkersConfirmationDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(RemoveAllMarkersConfirmationDialogFragment.class);

    public static RemoveAllMarkersConfirmationDialogFragment getInstance() {
        return new RemoveAllMarkersConfirmationDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Instance retention is turned off, so the fragment is not kept across configuration
        // changes.
        setRetainInstance(false);
        AlertDialogBuilder removeAllMarkersConfirmationDialogBuilder = new AlertDialogBuilder(getActivity());
        removeAllMarkersConfirmationDialogBuilder.setTitle(R.string.forms_location_delete_markers_dialog_title);
        removeAllMarkersConfirmationDialogBuilder.setMessage(R.string.forms_location_delete_markers_dialog_message);
        removeAllMarkersConfirmationDialogBuilder.setNegativeButton(R.string.no, null);
        removeAllMarkersConfirmationDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getEventAggregator().publish(RemoveAllMarkersEvent.class, new RemoveAllMarkersEvent());
            }
        });
        return removeAllMarkersConfirmationDialogBuilder.create();
    }

}
