/*
 * Prompts the user to turn on device location, joining two message strings with a space, and on
 * the positive button opens the system location settings screen after marking an external activity
 * as active in BaseApplication. Each time the fragment resumes, including on return from settings,
 * it asks the registered LocationProvider whether the provider is enabled and dismisses itself if
 * so.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.LocationProviderImpl;

public class EnableLocationDialogFragment extends DialogFragment {
    public static final String TAG = UIUtils.generateTag(EnableLocationDialogFragment.class);

    public static EnableLocationDialogFragment getInstance() {
        EnableLocationDialogFragment myFragment = new EnableLocationDialogFragment();
        return myFragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Not retained across configuration changes, so a rotation recreates the fragment and
        // rebuilds the dialog.
        setRetainInstance(false);

        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        builder.setTitle(R.string.forms_location_service_enabled_prompt_dialog_title);
        builder.setMessage(String.format("%s %s", getString(R.string.forms_location_service_access_needed),
                getString(R.string.forms_location_service_turn_location_on)));

        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.forms_location_service_enable,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The flag is set before startActivity, so it already holds when the
                        // settings screen opens.
                        BaseApplication.setExternalActivityActive(true);
                        startActivity(intent);
                    }
                });

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast reaches isProviderEnabled on LocationProviderImpl; if location was turned on in
        // settings the prompt closes itself, otherwise it stays shown.
        if(((LocationProviderImpl)ServiceLocator.getDefault().getInstance(LocationProvider.class)).isProviderEnabled()){
            dismiss();
        }
    }
}
