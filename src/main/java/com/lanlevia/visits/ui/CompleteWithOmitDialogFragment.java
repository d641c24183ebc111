/*
 * Yes/no dialog asking whether to complete a visit that still has in-progress tasks. Either answer
 * publishes a CompleteWithOmitEvent carrying the origin flag, the choice and the visit guid, then
 * dismisses the dialog. createInstance stores both inputs in the arguments, and onCreateDialog
 * reads them back.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.visits.events.CompleteWithOmitEvent;

import java.util.UUID;

public class CompleteWithOmitDialogFragment extends DialogFragment {
    public static final String TAG = UIUtils.generateTag(CompleteWithOmitDialogFragment.class);

    /**
     * fromStatusTaskAction is passed unchanged into whichever event the dialog publishes.
     */
    public static CompleteWithOmitDialogFragment createInstance(boolean fromStatusTaskAction, UUID visitGuid) {
        Bundle instanceArgs = new Bundle();
        instanceArgs.putBoolean("FROM_STATUS_TASK", fromStatusTaskAction);
        instanceArgs.putSerializable("VISIT_GUID", visitGuid);

        CompleteWithOmitDialogFragment instance = new CompleteWithOmitDialogFragment();
        instance.setArguments(instanceArgs);
        return instance;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean fromStatusTaskAction = getArguments().getBoolean("FROM_STATUS_TASK");
        final UUID visitGuid = (UUID) getArguments().getSerializable("VISIT_GUID");

        setRetainInstance(false);

        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());

        alertDialogBuilder.setTitle(R.string.visit_inprogress_tasks);
        alertDialogBuilder.setMessage(getString(R.string.visit_completewithomit_message_in_progress, FormatterHolder.format(true, false)));
        // No publishes the second event argument as true and Yes publishes it as false; listeners
        // tell the two answers apart only by that flag.
        alertDialogBuilder.setNegativeButton(R.string.no, (dialog, which) -> {
            eventAggregator.publish(CompleteWithOmitEvent.class, new CompleteWithOmitEvent(fromStatusTaskAction, true, visitGuid));
            dismiss();
        });
        alertDialogBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
            eventAggregator.publish(CompleteWithOmitEvent.class, new CompleteWithOmitEvent(fromStatusTaskAction, false, visitGuid));
            dismiss();
        });

        return alertDialogBuilder.create();
    }
}
