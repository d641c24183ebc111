/*
 * Shows an alert with a caller-supplied title and message and a single OK button that only
 * dismisses it. getInstance stores both strings in the argument bundle, and onCreateDialog reads
 * them back from there, so the text survives fragment re-creation.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;

public class ExternalAppErrorDialogFragment extends DialogFragment {

    public static String TAG = UIUtils.generateTag(ExternalAppErrorDialogFragment.class);
    private static String MESSAGE = "MESSAGE";
    private static String TITLE = "TITLE";
    private String errorMessage;
    private String title;

    /**
     * Either string may be null; it is stored as is and later shown as an empty title or message
     * slot.
     */
    public static ExternalAppErrorDialogFragment getInstance(final String title, final String message) {
        final Bundle bundle = new Bundle();
        bundle.putString(MESSAGE, message);
        bundle.putString(TITLE, title);
        final ExternalAppErrorDialogFragment external = new ExternalAppErrorDialogFragment();
        external.setArguments(bundle);

        return external;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The fragment is not retained across configuration changes; its content is rebuilt from
        // the arguments instead.
        setRetainInstance(false);

        // Without arguments, title and errorMessage keep their current values, which are null for
        // a fresh instance.
        if (getArguments() != null) {
            errorMessage = getArguments().getString(MESSAGE);
            title = getArguments().getString(TITLE);
        }

        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(errorMessage);
        // A null listener means the button only dismisses the dialog.
        dialogBuilder.setNegativeButton(R.string.ok, null);

        return dialogBuilder.create();
    }

}
