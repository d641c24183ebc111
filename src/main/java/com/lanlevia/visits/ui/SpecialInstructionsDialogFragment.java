/*
 * Shows a visit's special instructions in a read-only dialog that a tap outside it dismisses.
 * newInstance puts the visit id and the text into the arguments, and buildDialog inflates the
 * layout and fills the text view from them.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;

import java.util.UUID;

/**
 * Dialog to display the special instructions of a visit.
 *
 */
public class SpecialInstructionsDialogFragment extends VisitDialogFragment {
    public static final String TAG = "VISITS_SPECIAL_INSTRUCTIONS_FRAGMENT";

    private static final String SPECIAL_INSTRUCTIONS_KEY = "SPECIAL_INSTRUCTIONS";

    /**
     * The text is kept in the arguments rather than a field, so it survives recreation of the
     * fragment; visitGuid must be non-null.
     */
    static SpecialInstructionsDialogFragment newInstance(UUID visitGuid, String specialInstructions) {
        SpecialInstructionsDialogFragment f = new SpecialInstructionsDialogFragment();

        Bundle args = new Bundle();
        args.putString("VISIT_GUID", visitGuid.toString());
        args.putString(SPECIAL_INSTRUCTIONS_KEY, specialInstructions);
        f.setArguments(args);

        return f;
    }

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);

        View v = getActivity().getLayoutInflater().inflate(R.layout.visit_detail_special_instructions, null);
        TextView instructions = (TextView) v.findViewById(R.id.visitDetailSpecialInstructions);
        instructions.setText(getArguments().getString(SPECIAL_INSTRUCTIONS_KEY));
        builder.setView(v);

        return builder.create();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Outside-touch cancelling is added on top of whatever dialog the parent class builds.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
}
