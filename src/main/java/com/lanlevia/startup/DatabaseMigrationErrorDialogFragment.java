/*
 * Shows a database migration error message in an alert and closes the hosting activity when the
 * alert goes away. newInstance stores the message in the fragment arguments, onCreateDialog reads
 * it back from there, and both the OK button and onDismiss finish the activity.
 */
package com.lanlevia.startup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;

public class DatabaseMigrationErrorDialogFragment extends DialogFragment {
    private static final String ERROR_MESSAGE = "ErrorMessageKey";

    public static final String TAG = "DatabaseMigrationErrorDialogFragmentTag";

    /**
     * Keeping the message in the arguments rather than in a field lets it survive the framework
     * recreating the fragment, because arguments are restored along with it.
     */
    public static DatabaseMigrationErrorDialogFragment newInstance(String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(ERROR_MESSAGE, errorMessage);

        DatabaseMigrationErrorDialogFragment databaseMigrationErrorDialogFragment = new DatabaseMigrationErrorDialogFragment();
        databaseMigrationErrorDialogFragment.setArguments(bundle);
        return databaseMigrationErrorDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage(getArguments().getString(ERROR_MESSAGE));
        alertDialogBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        return alertDialogBuilder.create();
    }

    /**
     * Finishing here means any dismissal closes the activity, not only a tap on OK.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        getActivity().finish();
    }
}
