/*
 * Shows an alert that an external app cannot be opened, titled with the app name and with a
 * message built from a string resource that has the name inserted. The name travels through the
 * argument bundle from getInstance to onCreateDialog, so it survives fragment re-creation.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;

public class ExternalAppUnavailableDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(ExternalAppUnavailableDialogFragment.class);
    private static final String APP_NAME = "AppName";
    private String appName;

    public static ExternalAppUnavailableDialogFragment getInstance(final String appName) {
        final Bundle bundle = new Bundle();
        bundle.putString(APP_NAME, appName);

        final ExternalAppUnavailableDialogFragment external = new ExternalAppUnavailableDialogFragment();
        external.setArguments(bundle);

        return external;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not retained across configuration changes; the dialog is rebuilt from its arguments.
        setRetainInstance(false);

        // Without arguments, appName stays null for a new instance.
        if (getArguments() != null) {
            appName = getArguments().getString(APP_NAME);
        }

        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity());
        dialogBuilder.setTitle(appName);
        // The resource text acts as a format pattern, and appName fills its placeholder.
        dialogBuilder.setMessage(String.format(getActivity().getString(R.string.forms_external_app_unavailable), appName));
        dialogBuilder.setNegativeButton(R.string.ok, null);

        return dialogBuilder.create();
    }

}
