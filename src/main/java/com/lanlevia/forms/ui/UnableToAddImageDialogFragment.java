/*
 * Shows a fixed alert that an image could not be added, with a title and message from resources
 * and no buttons set here.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;

/**
 * Displays unable to add image dialog
 */
public class UnableToAddImageDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(UnableToAddImageDialogFragment.class);

    public static UnableToAddImageDialogFragment getInstance() {
        return new UnableToAddImageDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Asks that this fragment not be retained across activity recreation.
        setRetainInstance(false);

        AlertDialogBuilder dialog = new AlertDialogBuilder(getActivity());
        dialog.setTitle(R.string.form_gallery_image_not_added_dialog_title);
        dialog.setMessage(R.string.form_gallery_image_not_added_dialog_message);
        return dialog.create();
    }
}
