/*
 * Asks whether to discard the form and, on yes, publishes a DiscardFormChangesEvent carrying no
 * data; the subscribers carry out the discard.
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
import com.lanlevia.forms.events.DiscardFormChangesEvent;

public class DiscardFormChangesDialogFragment extends DialogFragment
{
    public static final String TAG = UIUtils.generateTag(DiscardFormChangesDialogFragment.class);

    public static DiscardFormChangesDialogFragment getInstance()
    {
        return new DiscardFormChangesDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState)
    {
        // With instance retention off, the fragment is rebuilt after a configuration change, which
        // costs nothing since it holds no state.
        setRetainInstance(false);

        final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        builder.setTitle(R.string.forms_discard_form_dialog_title);
        builder.setMessage(R.string.forms_discard_form_dialog_message);

        // This class sets a listener only on the positive button, so it publishes the event only
        // when yes is tapped.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int which)
            {
                getEventAggregator().publish(DiscardFormChangesEvent.class, new DiscardFormChangesEvent());
            }
        });

        return builder.create();
    }
}
