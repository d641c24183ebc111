/*
 * Confirmation dialog shown before throwing away changes to an existing visit. It is built like
 * the add-event dialog but uses the visit message. "Keep editing" has no listener, so it adds
 * nothing beyond the dialog's default button handling. "Discard" publishes DiscardEditDiaryEvent
 * through the base class's event aggregator for its subscribers to handle.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.visits.events.DiscardEditDiaryEvent;

public class DiscardEditDiaryEventDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(DiscardEditDiaryEventDialogFragment.class);

    public static DiscardEditDiaryEventDialogFragment getInstance() {
        return new DiscardEditDiaryEventDialogFragment();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The instance is not retained across activity recreation.
        setRetainInstance(false);

        final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());

        dialog.setTitle(R.string.discard);
        dialog.setMessage(R.string.diary_visit_detail_discard_changes_message);
        dialog.setPositiveButton(R.string.diary_detail_keep_editing, null);
        dialog.setNegativeButton(R.string.diary_detail_discard, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty event; subscribers act on its type alone.
                getEventAggregator().publish(DiscardEditDiaryEvent.class, new DiscardEditDiaryEvent());
            }
        });

        return dialog.create();
    }

}
