/*
 * Confirmation dialog shown before throwing away a new diary event. "Keep editing" has no
 * listener, so clicking it does nothing beyond the dialog's default button handling. "Discard"
 * publishes DiscardAddDiaryEvent on the base class's event aggregator, and subscribers elsewhere
 * perform the discard.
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
import com.lanlevia.visits.events.DiscardAddDiaryEvent;

public class DiscardAddDiaryEventDialogFragment extends DialogFragment {

	public static final String TAG = UIUtils.generateTag(DiscardAddDiaryEventDialogFragment.class);

	public static DiscardAddDiaryEventDialogFragment getInstance() {
		return new DiscardAddDiaryEventDialogFragment();
	}

	@Override
	public @NonNull
	Dialog onCreateDialog(Bundle savedInstanceState) {
		// The instance is not retained, so a recreated activity gets a new dialog.
		setRetainInstance(false);

		final AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());

		dialog.setTitle(R.string.discard);
		dialog.setMessage(R.string.diary_detail_discard_changes_message);
		dialog.setPositiveButton(R.string.diary_detail_keep_editing, null);

		dialog.setNegativeButton(R.string.diary_detail_discard, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Carries no data; the event type alone signals the discard.
				getEventAggregator().publish(DiscardAddDiaryEvent.class, new DiscardAddDiaryEvent());
			}
		});

		return dialog.create();
	}

}
