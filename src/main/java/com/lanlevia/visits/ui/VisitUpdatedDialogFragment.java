/*
 * Shows a plain alert with a title, a message and a single OK button. When the dialog is dismissed
 * with visitRecalled set, it publishes a VisitRecalledEvent through the event aggregator. The
 * three fields carry @State so the companion saver keeps them when the fragment is recreated, and
 * getInstance is where callers fill them.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.visits.events.VisitRecalledEvent;

public class VisitUpdatedDialogFragment extends DialogFragment {
    public static final String TAG = UIUtils.generateTag(VisitUpdatedDialogFragment.class);

    @State String title;
    @State String message;
    @State boolean visitRecalled;

    /**
     * The empty public constructor lets the framework recreate the fragment; the fields then come
     * back from saved state, not from constructor arguments.
     */
    public VisitUpdatedDialogFragment() {
    }

    public static VisitUpdatedDialogFragment getInstance(String title, String message){
        return getInstance(title, message, false);
    }

    public static VisitUpdatedDialogFragment getInstance(String title, String message, boolean visitRecalled) {
        VisitUpdatedDialogFragment visitUpdatedDialogFragment = new VisitUpdatedDialogFragment();

        visitUpdatedDialogFragment.title = title;
        visitUpdatedDialogFragment.message = message;
        visitUpdatedDialogFragment.visitRecalled = visitRecalled;

        return visitUpdatedDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // OK is registered as the negative button with no listener, so pressing it only dismisses
        // the dialog, and that dismissal reaches onDismiss.
        builder.setNegativeButton(R.string.ok, null);
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The event fires on every dismissal path, including back press and touching outside,
        // whenever the flag was set at creation.
        if (visitRecalled) {
            getEventAggregator().publish(VisitRecalledEvent.class, new VisitRecalledEvent());
        }
    }
}
