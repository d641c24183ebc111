/*
 * Shows an alert about a status update form that is already open, with a single OK button. OK and
 * cancel both first dismiss the fragment tagged "UpdateStatusDialogFragmentTag", if present, so
 * the two dialogs close together. setCancelable is overridden so this dialog cannot be made
 * cancelable.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;

public class UpdateStatusErrorDialogFragment extends VisitDialogFragment {
	public static final String TAG = "UpdateStatusErrorDialogFragment";
	
	public static UpdateStatusErrorDialogFragment createInstance(String visitGuid) {
		Bundle args = new Bundle();
		args.putString("VISIT_GUID", visitGuid);
		UpdateStatusErrorDialogFragment frg = new UpdateStatusErrorDialogFragment();
		frg.setArguments(args);
		return frg;
	}

	@Override
	protected Dialog buildDialog(Bundle savedInstanceState) {
        setRetainInstance(false);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity(), false);
        alertDialogBuilder.setTitle(SettingsHolder.getSettings().getString(R.string.visit_update_status_background_form_opened_title));
        alertDialogBuilder.setMessage(SettingsHolder.getSettings().getFormattedStrings(R.string.visit_update_status_background_form_opened_message, FormatterHolder.format(true, false)));
        alertDialogBuilder.setPositiveButton(SettingsHolder.getSettings().getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The status dialog is dismissed before this one.
				dismissStautsDialogFragment();
				dialog.dismiss();
			}
		});
        return alertDialogBuilder.create();
    }
	
	@Override
	public void onCancel(DialogInterface dialog) {
		dismissStautsDialogFragment();
		super.onCancel(dialog);
	}
	
	private void dismissStautsDialogFragment(){
		// findFragmentByTag gives null when no fragment has that tag, hence the check below.
		DialogFragment frg = (UpdateStatusDialogFragment) getFragmentManager().findFragmentByTag("UpdateStatusDialogFragmentTag");
		if(frg != null) {
			frg.dismiss();
		}
	}
	
	@Override
	public void setCancelable(boolean cancelable) {
		// The argument is ignored, so every call, including any from the base classes, keeps the
		// dialog non-cancelable.
		super.setCancelable(false);
	}
}
