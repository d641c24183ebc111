/*
 * Asks the user to confirm discarding one instance of a catalogue element and, on yes, deletes it
 * through deleteElementInstance from the base dialog.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;

public class DeleteCatalogElementDialogFragment extends BaseFormDialogFragment
{
    public static final String TAG = UIUtils.generateTag(DeleteCatalogElementDialogFragment.class);


    /**
     * The caller's bundle is used as it is and must hold ELEMENT_REFERENCE and INDEX_KEY; these
     * are read only when yes is tapped, not when the dialog is built.
     */
    public static DeleteCatalogElementDialogFragment getInstance(final Bundle args)
    {
        final DeleteCatalogElementDialogFragment dialogFragment = new DeleteCatalogElementDialogFragment();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        builder.setTitle(R.string.form_catalogue_item_discard_title);
        builder.setMessage(R.string.form_catalogue_item_discard_message);

        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {

                final String elementReference = getArguments().getString("ELEMENT_REFERENCE");
                // Bundle.getInt returns 0 when INDEX_KEY is absent, so a missing index addresses
                // the first instance.
                final int index = getArguments().getInt("INDEX_KEY");

                deleteElementInstance(elementReference, index);
            }

        });

        return builder.create();
    }
}
