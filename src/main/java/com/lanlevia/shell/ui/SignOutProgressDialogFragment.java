/*
 * Builds the sign-out dialog with an AlertDialogBuilder, giving it the sign-out title and the
 * inflated progress layout as its only content; no buttons are added, so the dialog offers none
 * for the user to close it.
 */
package com.lanlevia.shell.ui;

import android.app.Dialog;
import android.os.Bundle;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;

/**
 * Shows a progress dialog while signing out.
 */
public class SignOutProgressDialogFragment extends DialogFragment {

    public static final String TAG = "SignOutProgressDialogFragment";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity(), false);
        dialogBuilder.setTitle(R.string.shell_sign_out);
        dialogBuilder.setView(getActivity().getLayoutInflater().inflate(R.layout.shell_sign_out_progress_dialog_fragment, null));
        return dialogBuilder.create();
    }
}
