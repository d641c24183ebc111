/*
 * Shows a fixed alert saying the task limit has been exceeded, with a single OK button; the
 * fragment takes no arguments and keeps no state.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;

public class ExceededTaskLimitDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(ExceededTaskLimitDialogFragment.class);

    public static ExceededTaskLimitDialogFragment getInstance() {
        return new ExceededTaskLimitDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(R.string.visit_add_tasks_limit_dialog_title);
        builder.setMessage(R.string.visit_add_tasks_limit_dialog_message);
        // A null listener means tapping OK just lets the dialog dismiss itself.
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }
}
