/*
 * Shows a confirmation dialog built from the form-element discard title and message, with only a
 * positive button whose label comes from SettingsHolder's settings strings; pressing it calls the
 * inherited updateElementAnswer with the element reference from the fragment arguments and a null
 * answer.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.SettingsHolder;

public class ElementDiscardDialogFragment extends BaseFormDialogFragment {

    public static final String TAG = UIUtils.generateTag(ElementDiscardDialogFragment.class);

    public static ElementDiscardDialogFragment getInstance(Bundle b) {
        ElementDiscardDialogFragment myFragment = new ElementDiscardDialogFragment();
        myFragment.setArguments(b);
        return myFragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        builder.setTitle(R.string.form_element_discard_title);
        builder.setMessage(R.string.form_element_discard_message);

        builder.setPositiveButton(SettingsHolder.getSettings().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The reference is read from the Bundle given to getInstance, so that
                        // Bundle must hold the "ELEMENT_REFERENCE" key, otherwise getString yields
                        // null and null is passed as the reference.
                        updateElementAnswer(getArguments().getString("ELEMENT_REFERENCE"), null);
                    }
                });

        return builder.create();
    }
}
