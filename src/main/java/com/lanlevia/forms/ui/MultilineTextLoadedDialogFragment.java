/*
 * Tells the user that a previously entered answer was recovered, with one button that only closes
 * the notice. It is shown when the multi-line editor's view model reports a loaded previous answer
 * that differs from the starting text, and its arguments are kept but not read here.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;

public class MultilineTextLoadedDialogFragment extends BaseFormDialogFragment {
    public static final String TAG = UIUtils.generateTag(MultilineTextLoadedDialogFragment.class);

    /**
     * Arguments are attached before the fragment is shown, so they are available after recreation.
     */
    public static MultilineTextLoadedDialogFragment getInstance(Bundle instanceData) {
        MultilineTextLoadedDialogFragment fragment = new MultilineTextLoadedDialogFragment();
        fragment.setArguments(instanceData);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
        alertDialogBuilder.setTitle(R.string.recover_answer_title);
        alertDialogBuilder.setMessage(R.string.recover_answer_message);
        alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // OK only dismisses; the recovered text stays in the editor without further
                // action.
                dismiss();
            }
        });
        // The negative button is given no label and no listener, leaving OK as the only action.
        alertDialogBuilder.setNegativeButton(null, null);
        return alertDialogBuilder.create();
    }

}
