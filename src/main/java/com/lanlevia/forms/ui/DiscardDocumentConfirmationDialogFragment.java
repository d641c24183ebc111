/*
 * Asks whether to discard the document at a given position. Instead of acting itself, it reports
 * the choice as a DiscardDocumentConfirmationEvent on the event aggregator. The position travels
 * through the fragment arguments and is restored into a field when the dialog is created, so both
 * buttons can publish it back to whichever subscriber handles the event.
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
import com.lanlevia.forms.events.DiscardDocumentConfirmationEvent;

public class DiscardDocumentConfirmationDialogFragment extends DialogFragment
{
    public static final String TAG = UIUtils.generateTag(DiscardDocumentConfirmationDialogFragment.class);

    private int position;

    public static DiscardDocumentConfirmationDialogFragment getInstance(final int position)
    {
        final Bundle args = new Bundle();
        args.putInt("POSITION", position);

        final DiscardDocumentConfirmationDialogFragment fragment = new DiscardDocumentConfirmationDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        setRetainInstance(false);

        // Without arguments, the position keeps its default of 0.
        if(getArguments() != null)
        {
            this.position = getArguments().getInt("POSITION");
        }

        final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        builder.setTitle(R.string.forms_delete_image_title);
        builder.setMessage(R.string.forms_delete_image_message);
        // Both answers publish the same event type and differ only in the flag. For
        // getInstance(3), No publishes (false, 3) and Yes publishes (true, 3).
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                getEventAggregator().publish(DiscardDocumentConfirmationEvent.class,
                        new DiscardDocumentConfirmationEvent(false, position));
            }
        });
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                getEventAggregator().publish(DiscardDocumentConfirmationEvent.class,
                        new DiscardDocumentConfirmationEvent(true, position));
            }
        });
        return builder.create();
    }
}
