/*
 * Shows a dialog saying the phone is unavailable, with a single OK button that only closes it.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;

public class PhoneUnavailableDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(PhoneUnavailableDialogFragment.class);

    public static PhoneUnavailableDialogFragment getInstance() {
        return new PhoneUnavailableDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in onCreate, before the dialog exists, so back presses cannot dismiss it; OK is the
        // only way out.
        setCancelable(false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(R.string.visit_phone_unavailble_title);
        builder.setMessage(R.string.visit_phone_unavailble_message);
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }
}
