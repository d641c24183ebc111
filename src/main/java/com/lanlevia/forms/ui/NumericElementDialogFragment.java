/*
 * Shows an alert dialog for entering a numeric answer, which can also be filled from a barcode
 * scan. Arguments from the caller set the decimal places, bounds, initial value and the route the
 * answer takes; onCreateDialog builds the view and wires the buttons once the dialog is shown.
 * Each text change updates answerText and revalidates, showing the first message as the field's
 * error. Committing normalizes the text, sends it by one of three routes and dismisses. Typed text
 * survives recreation through editTextState, which onSaveInstanceState fills and onCreateDialog
 * reads.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.DecimalKeyListener;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.EditTextState;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.barcodescanner.BarcodeCaptureActivity;
import com.lanlevia.core.barcodescanner.camera.CameraAvailability;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.FormHelper;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.MessageCollection;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.NumericValidation;
import com.lanlevia.forms.events.SetElementViewer;

import java.text.DecimalFormat;
import java.util.UUID;

public class NumericElementDialogFragment extends BaseFormDialogFragment implements TextWatcher {
    public static final String TAG = UIUtils.generateTag(NumericElementDialogFragment.class);
    /**
     * Current text of the field, kept in step by onTextChanged; this is what setAnswer commits.
     */
    private String answerText;
    private int decimalPlace;
    private String elementReference;
    private EditText textHolder;
    private Button neutralButton;
    private final NumericValidation validator = new NumericValidation();
    private final MessageCollection validationMessages = new MessageCollection();

    /**
     * Persisted across recreation by the matching StateSaver class; onCreateDialog takes its text
     * when there is saved state.
     */
    @State EditTextState editTextState = new EditTextState();

    /**
     * The caller's Bundle supplies every key read later, such as ELEMENT_REFERENCE,
     * DECIMAL_PLACES, VALUE, MIN_VALUE and MAX_VALUE.
     */
    public static NumericElementDialogFragment getInstance(Bundle arguments) {
        NumericElementDialogFragment fragment = new NumericElementDialogFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    private void setAnswer() {
        // Normalized to the element's decimal places before it is sent.
        answerText = StringUtils.normalizeDecimal(decimalPlace, answerText);
        // A list item GUID sends the value as a SetElementViewer event, with null sent as 0; an
        // index sends it to that position, with null sent as "0"; otherwise the text, possibly
        // null, goes straight to the element.
        if (getArguments().containsKey("LIST_ITEM_GUID")) {
            EventAggregator eventAggregator = getEventAggregator();
            eventAggregator.publish(
                    SetElementViewer.class,
                    new SetElementViewer(
                            answerText != null ? Double.parseDouble(answerText) : 0,
                            (UUID) getArguments().getSerializable("LIST_ITEM_GUID")));
        } else if (getArguments().containsKey("INDEX_KEY")) {
            updateElementAnswer(
                    elementReference,
                    answerText != null ? answerText : "0",
                    getArguments().getInt("INDEX_KEY", 0));
        } else {
            updateElementAnswer(elementReference, answerText);
        }
        // Every route ends with the dialog dismissed.
        dismiss();
    }

    private void setNeutralButton(final AlertDialog dialog) {
        // Setting the button's own click listener replaces the dialog's handler, so tapping it
        // does not close the dialog; the scan result comes back through onActivityResult.
        neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHandler permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);

                permissionHandler.requestCameraPermission(getActivity(), (() -> {
                    // Even with permission granted, nothing happens when no camera is available.
                    if (!BarcodeCaptureActivity.isCameraAvailable(getActivity())) {
                        return;
                    }

                    // Stays disabled until onActivityResult sees this request code, so a second
                    // tap cannot start another scan meanwhile.
                    neutralButton.setEnabled(false);
                    Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
                    intent.putExtra("START_ACTIVITY_REQUEST_CODE", FormHelper.NUMERIC_ELEMENT_REQUEST_CODE);
                    intent.putExtra("ELEMENT_REFERENCE", elementReference);
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, FormHelper.NUMERIC_ELEMENT_REQUEST_CODE);
                    UIUtils.hideKeyboard(
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE),
                            textHolder, 0);
                }), () -> {
                    // The second callback closes the dialog at once if the fragment is resumed,
                    // otherwise once it resumes.
                    if (isResumed()) {
                        dismiss();
                    } else {
                        dismissDialogOnResume();
                    }
                });
            }
        });
    }

    private void validate() {
        // Score elements skip validation entirely, so no error is ever shown for them.
        if(getArguments().getBoolean("IS_SCORE_ELEMENT",false)){
            return;
        }
        String text = null;
        Double value = null;

        try {
            // Empty text, or text the parser rejects, leaves value null for the validator.
            if (!StringUtils.isEmpty(answerText)) {
                DecimalFormat f = (DecimalFormat) DecimalFormat.getInstance();
                f.setMaximumFractionDigits(decimalPlace);
                // The format comes from the default locale, so its decimal separator is the one
                // parsed.
                f.applyPattern("0.##################");
                value = f.parse(answerText).doubleValue();
            }
        } catch (Exception ex) {
            value = null;
        }

        // A throwaway element carries only the decimal places and bounds so the shared validator
        // can check the value; missing bounds default to the whole double range.
        NumericElement element = new NumericElement();
        element.setDecimalPlaces(decimalPlace);
        element.setMax(getArguments().getDouble("MAX_VALUE", Double.MAX_VALUE));
        element.setMin(getArguments().getDouble("MIN_VALUE", -Double.MAX_VALUE));

        // Cleared first, so only messages from this check are shown.
        validationMessages.clear();
        ElementResponse response = element.createResponse();
        response.getAnswer().setValue(value);
        validator.validate(response, validationMessages);

        // Only the first message is shown; null clears any earlier error on the field.
        text = validationMessages.size() > 0 ? validationMessages.get(0).getText() : null;
        textHolder.setError(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // neutralButton is null until the dialog has been shown and wired.
        if (requestCode == FormHelper.NUMERIC_ELEMENT_REQUEST_CODE && neutralButton != null) {
            neutralButton.setEnabled(true);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        decimalPlace = getArguments().getInt("DECIMAL_PLACES", 0);
        elementReference = getArguments().getString("ELEMENT_REFERENCE");
        // NaN in VALUE marks that there is no initial value; a missing key reads as 0.0, not NaN,
        // so it is shown as a value.
        Double initialValue = Double.isNaN(getArguments().getDouble("VALUE")) ? null : getArguments().getDouble("VALUE");
        // On a fresh start with a value, the text is formatted with the configured decimal format;
        // after recreation, or with no value, it comes from editTextState.
        answerText = savedInstanceState == null && initialValue != null
                ? new DecimalFormat(SettingsHolder.getSettings().getString(R.string.decimal_format)).format(initialValue)
                : editTextState.getText();

        final View content = View.inflate(getActivity(), R.layout.form_text_element_dialog, null);
        ((TextView) content.findViewById(R.id.formElementLabelTextView)).setText(getArguments().getString("ANSWER_TEXT"));

        textHolder = (EditText) content.findViewById(R.id.formTextElementEditText);
        textHolder.setKeyListener(new DecimalKeyListener(decimalPlace, true));
        textHolder.setText(answerText);
        textHolder.addTextChangedListener(this);
        textHolder.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key releases are handled; presses fall through to the default handling.
                if (event.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // Enter commits only when answerText is non-null; back closes without saving.
                if (keyCode == KeyEvent.KEYCODE_ENTER && answerText != null) {
                    setAnswer();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        editTextState.init(textHolder, savedInstanceState);

        final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        builder.setTitle(R.string.form_numeric_element_dialog_title);
        builder.setView(content);
        builder.setNegativeButton(R.string.cancel, null);
        // Null listeners here; the real ones are attached in onShow, which bypasses the dialog's
        // dismiss-on-click.
        builder.setPositiveButton(R.string.ok, null);

        if (getArguments().getBoolean("HAS_BARCODE", false)) {
            // The scan button is offered only when the element allows barcodes and a back-facing
            // camera exists.
            int cameraId = CameraAvailability.getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            if(cameraId != -1) {
                builder.setNeutralButton(R.string.barcode_scan, null);
            }
        }

        final AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        // Buttons can be fetched only once the dialog is shown, so listeners, selection, focus and
        // the first validation are set up here.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setAnswer();
                    }
                });

                setNeutralButton(dialog);

                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });

                editTextState.setSelection(textHolder);
                textHolder.requestFocus();
                // Validates the starting text, so a value out of range is flagged as soon as the
                // dialog opens.
                validate();
            }
        });

        // Asks for the soft keyboard to open along with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the field's current state into editTextState before the superclass saves instance
        // state.
        editTextState.save(textHolder);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, so the error updates as the user types.
        answerText = s.toString();
        validate();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
