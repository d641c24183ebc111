/*
 * Edits the description and marker colour of one marked location in a dialog. getInstance stores
 * the value and the marker's position as arguments, and onCreateView fills a text field and a
 * colour spinner from the value. Save writes both fields back into the value, publishes an
 * UpdateMarkerDetailsEvent carrying the position, and dismisses. The back key asks for
 * confirmation when something changed, and the close icon dismisses at once. A confirmed discard
 * comes back as a LocationDetailChangesDiscardedEvent, which is only listened for between onStart
 * and onStop.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.core.MarkedLocationValue;
import com.lanlevia.forms.events.LocationDetailChangesDiscardedEvent;
import com.lanlevia.forms.events.UpdateMarkerDetailsEvent;

public class LocationCaptureDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(LocationCaptureDialogFragment.class);
    /**
     * Argument keys for the location value and the marker's position.
     */
    private static final String LOCATION = "locationArgs";
    private static final String MARKER_POSITION = "markerPositionArgs";
    private EditText descriptionEditText;
    private Spinner colourSpinner;
    /**
     * Dismisses this dialog once the user confirms discarding changes in the separate discard
     * dialog.
     */
    private final MessageHandler<LocationDetailChangesDiscardedEvent> handleChangesDiscarded = new MessageHandler<LocationDetailChangesDiscardedEvent>() {
        @Override
        public void perform(LocationDetailChangesDiscardedEvent message) {
            dismiss();
        }
    };

    /**
     * The position is not used here; it is passed back unchanged in the update event so the
     * receiver knows which marker changed.
     */
    public static LocationCaptureDialogFragment getInstance(MarkedLocationValue markedLocationValue, int markerPosition) {
        Bundle args = new Bundle();
        args.putSerializable(LOCATION, markedLocationValue);
        args.putInt(MARKER_POSITION, markerPosition);
        LocationCaptureDialogFragment locationCaptureDialogFragment = new LocationCaptureDialogFragment();
        locationCaptureDialogFragment.setArguments(args);
        return locationCaptureDialogFragment;
    }

    private MarkedLocationValue getMarkedLocationValue() {
        return (MarkedLocationValue) getArguments().getSerializable(LOCATION);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = DialogHelper.buildDialog(this, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Keys other than back are not consumed, so the dialog keeps its default handling
                // for them.
                if (!DialogHelper.isBackButtonPressed(keyCode, event)) return false;

                // Consuming back in both branches keeps the default back action from running; when
                // the user has edited something, the dialog closes only through the discard event.
                if (isDetailEdited()) {
                    DiscardLocationDetailsChangesDialogFragment.getInstance().showSafely(LocationCaptureDialogFragment.this, DiscardLocationDetailsChangesDialogFragment.TAG);
                    return true;
                } else {
                    dismiss();
                }
                return true;
            }
        });

        //Show the soft keyboard when the dialog opens.
        if (dialog.getWindow() != null)
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        MarkedLocationValue markedLocationValue = getMarkedLocationValue();
        View view = inflater.inflate(R.layout.location_capture_details, container, false);
        ViewGroup containerFragment = (ViewGroup) view.findViewById(R.id.containerFragment);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.form_location_capture_dialog_fragment, (ViewGroup) view, false);
        containerFragment.addView(dialogView);

        descriptionEditText = (EditText) view.findViewById(R.id.formTextElementEditText);
        descriptionEditText.setText(markedLocationValue.getDescription());

        colourSpinner = (Spinner) view.findViewById(R.id.formElementColourSpinner);
        colourSpinner.setAdapter(new LocationCaptureMarkerColourAdapter(getActivity()));
        // The stored marker number is used directly as a spinner position, so marker values must
        // match the order of the colour adapter's entries.
        colourSpinner.setSelection(markedLocationValue.getMarker());

        //Hide the soft keyboard when users select Colour dropdown on tablets.
        if (UIUtils.isTablet(getActivity())) {
            colourSpinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard and then opens the spinner; returning false still leaves
                    // the touch to the spinner's own handling.
                    UIUtils.hideKeyboard(inputManager, descriptionEditText, 0);
                    colourSpinner.performClick();
                    return false;
                }
            });
        }

        setUpToolbar(view, markedLocationValue);

        return view;
    }

    /**
     * Either field counts as an edit; for example a stored marker of 2 with the spinner on 3
     * returns true even when the description is unchanged.
     */
    private boolean isDetailEdited() {

        MarkedLocationValue markedLocationValue = getMarkedLocationValue();

        // The field was filled with the untrimmed description, so both sides are compared trimmed.
        // A stored "  Gate " therefore does not count as edited when untouched.
        return !descriptionEditText.getText().toString().trim().equals(StringUtils.toStringTrimmed(markedLocationValue.getDescription()))
            ||
            colourSpinner.getSelectedItemPosition() != markedLocationValue.getMarker();
    }

    private void setUpToolbar(View view, final MarkedLocationValue markedLocationValue) {

        Toolbar locationCaptureDialogToolbar = (Toolbar) view.findViewById(R.id.locationCaptureDialogToolbar);

        locationCaptureDialogToolbar.setTitle(R.string.forms_location_details);
        locationCaptureDialogToolbar.inflateMenu(R.menu.form_capture_location_details_menu);
        locationCaptureDialogToolbar.setNavigationIcon(R.drawable.ic_close);
        // The close icon dismisses without checking for edits, unlike the back key.
        locationCaptureDialogToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        locationCaptureDialogToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Menu items other than save are consumed without doing anything.
                if (item.getItemId() != R.id.save_changes) {
                    return true;
                }

                // The description is saved untrimmed, exactly as typed.
                markedLocationValue.setDescription(descriptionEditText.getText().toString());
                markedLocationValue.setMarker(colourSpinner.getSelectedItemPosition());
                EventAggregator eventAggregator = getEventAggregator();
                int markerPosition = getArguments().getInt(MARKER_POSITION);
                // Publishes the value read from the arguments, now updated, with the position
                // given to getInstance.
                eventAggregator.publish(UpdateMarkerDetailsEvent.class, new UpdateMarkerDetailsEvent(markerPosition, markedLocationValue));
                dismiss();
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribing only while started means a discard event sent while the dialog is stopped is
        // not handled.
        getEventAggregator().subscribeDefault(LocationDetailChangesDiscardedEvent.class, handleChangesDiscarded);
    }

    @Override
    public void onStop() {
        super.onStop();

        getEventAggregator().unsubscribe(LocationDetailChangesDiscardedEvent.class, handleChangesDiscarded);
    }
}
