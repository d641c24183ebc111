/*
 * Asks the user to confirm dropping a new marker at a chosen map position. The factory stores the
 * position in the fragment arguments, and the Yes button reads it back from there and publishes a
 * DropNewMarkerEvent through the event aggregator. No has a null listener, so nothing is
 * published.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.events.DropNewMarkerEvent;

public class DropNewMarkerConfirmationDialogFragment extends DialogFragment
{
    private static final String POSITION = "PositionArg";

    public static final String TAG = UIUtils.generateTag(DropNewMarkerConfirmationDialogFragment.class);

    public static DropNewMarkerConfirmationDialogFragment getInstance(LatLng usersSelectedLatLng)
    {
        Bundle args = new Bundle();
        // Kept in the arguments rather than a field because the framework restores arguments when
        // the fragment is recreated.
        args.putParcelable(POSITION, usersSelectedLatLng);
        DropNewMarkerConfirmationDialogFragment fragment = new DropNewMarkerConfirmationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The fragment is not retained across configuration changes; the position still survives
        // through its arguments.
        this.setRetainInstance(false);

        AlertDialogBuilder builder = new AlertDialogBuilder(this.getActivity());
        builder.setTitle(R.string.forms_location_marked_collision_confirm_dialog_title);
        builder.setMessage(R.string.forms_location_marked_collision_confirm_dialog_message);
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The position is cast back from the Parcelable stored by getInstance and handed
                // to whoever subscribes to DropNewMarkerEvent.
                DropNewMarkerConfirmationDialogFragment.this.getEventAggregator().publish(DropNewMarkerEvent.class,
                        new DropNewMarkerEvent((LatLng) DropNewMarkerConfirmationDialogFragment.this.getArguments().getParcelable(POSITION)));

            }
        });
        return builder.create();
    }
}
