/*
 * Asks the user to confirm discarding edits to a multi-line text. Its yes button publishes a
 * MultilineTextDiscard event on the shared event aggregator instead of calling back into the
 * caller, and the editing dialog subscribed to that event cleans up and closes itself. The
 * arguments bundle is stored but not read here.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.events.MultilineTextDiscard;

public class MultilineTextDiscardDialogFragment extends BaseFormDialogFragment {
    public static final String TAG = UIUtils.generateTag(MultilineTextDiscardDialogFragment.class);

    /**
     * The caller's bundle is passed through unchanged as this fragment's arguments.
     */
    public static MultilineTextDiscardDialogFragment getInstance(Bundle instanceData) {
        MultilineTextDiscardDialogFragment fragment = new MultilineTextDiscardDialogFragment();
        fragment.setArguments(instanceData);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
        alertDialogBuilder.setTitle(R.string.form_catalogue_item_discard_title);
        alertDialogBuilder.setMessage(R.string.discard_message);
        // Only a positive button is set; dismissing any other way publishes nothing, and the
        // editor stays open with its text.
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // Publishing before dismissing lets the subscribed editor delete its temporary
                // answer and close while this dialog is still attached.
                eventAggregator.publish(MultilineTextDiscard.class, new MultilineTextDiscard());
                dismiss();
            }
        });
        return alertDialogBuilder.create();
    }

}
