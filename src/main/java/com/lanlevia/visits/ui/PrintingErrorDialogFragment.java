/*
 * Shows a printing error dialog with a title, a message and an OK button that only closes it;
 * getInstance takes no arguments, so nothing else is configured.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;

public class PrintingErrorDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(PrintingErrorDialogFragment.class);

    public static PrintingErrorDialogFragment getInstance(){
        return new PrintingErrorDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(R.string.printing_error_title);
        builder.setMessage(R.string.printing_error_message);
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }
}
