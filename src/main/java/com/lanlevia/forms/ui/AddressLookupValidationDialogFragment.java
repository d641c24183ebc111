/*
 * Modal alert for a failed address check whose message and buttons depend on a TYPE argument, with
 * the user's choice published as an AddressLookupValidated event. getInstance stores the type, and
 * onCreateDialog reads it to build the dialog. Touching outside and the Back key are both blocked,
 * so the dialog closes only through a button, and every button publishes an event.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.events.AddressLookupValidated;

public class AddressLookupValidationDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(AddressLookupValidationDialogFragment.class);
    public static final String TYPE_EMPTY_VALUE = "TYPE_EMPTY_VALUE";
    public static final String TYPE_NO_GEOX_GEOY = "TYPE_NO_GEOX_GEOY";

    public static AddressLookupValidationDialogFragment getInstance(String type) {
        Bundle args = new Bundle();
        args.putString("TYPE", type);// can be TYPE_EMPTY_VALUE or TYPE_NO_GEOX_GEOY
        AddressLookupValidationDialogFragment fragment = new AddressLookupValidationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(getActivity(), false);
        dialogBuilder.setTitle(R.string.address_lookup_detail_error_title);
        String type = getArguments().getString("TYPE");// can be TYPE_EMPTY_VALUE or TYPE_NO_GEOX_GEOY
        // Set the message based on the type
        dialogBuilder.setMessage(type.equals(TYPE_EMPTY_VALUE) ? R.string.address_lookup_validation_message : R.string.address_lookup_validation_geox_geoy_message);
        if (type.equals(TYPE_EMPTY_VALUE)) {//Show the Ok button for the Empty value Pop-up
            dialogBuilder.setPositiveButton(R.string.ok, noAction);
        } else {//Show the Cancel and Ok buttons for the GeoX,GeoY Pop-up
            dialogBuilder.setNegativeButton(R.string.cancel, noAction);
            dialogBuilder.setPositiveButton(R.string.ok, saveAction);
        }
        Dialog dialog = dialogBuilder.create();
        // Together with the key listener below, this leaves the buttons as the only way to close
        // the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // Don't allow dialog to be dismissed by back button
                }

                return false;
            }
        });
        return dialog;
    }

    /**
     * Publishes 0. It is wired to OK on the empty-value dialog and to Cancel on the geo dialog.
     */
    private DialogInterface.OnClickListener noAction = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            eventAggregator.publish(AddressLookupValidated.class, new AddressLookupValidated(0));
        }
    };
    /**
     * Publishes 1, and is used only by OK on the geo dialog.
     */
    private DialogInterface.OnClickListener saveAction = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            eventAggregator.publish(AddressLookupValidated.class, new AddressLookupValidated(1));
        }
    };
}
