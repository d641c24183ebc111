/*
 * Asks whether to discard edits to location details. Choosing discard publishes a
 * LocationDetailChangesDiscardedEvent, while keep editing only closes the dialog.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.events.LocationDetailChangesDiscardedEvent;

public class DiscardLocationDetailsChangesDialogFragment extends DialogFragment
{
    public static final String TAG = UIUtils.generateTag(DiscardLocationDetailsChangesDialogFragment.class);

    public static DiscardLocationDetailsChangesDialogFragment getInstance()
    {
        return new DiscardLocationDetailsChangesDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        setRetainInstance(false);

        final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        builder.setTitle(R.string.discard);
        builder.setMessage(R.string.form_location_discard_changes);

        // The positive button is the keep-editing choice and has no listener. Discard sits on the
        // negative button, so the event fires only from the negative side.
        builder.setPositiveButton(R.string.diary_detail_keep_editing, null);
        builder.setNegativeButton(R.string.diary_detail_discard, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                getEventAggregator().publish(LocationDetailChangesDiscardedEvent.class, new LocationDetailChangesDiscardedEvent());
            }
        });

        return builder.create();
    }
}
