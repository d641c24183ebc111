/*
 * Dialog for editing a text form answer, built from its arguments: label, current answer,
 * multiline flag, maximum length, barcode flag and element reference. TextWatcher callbacks copy
 * typed text into answerText, and OK writes it through updateElementAnswer before dismissing. When
 * a barcode is configured and a back camera exists, a neutral button asks for camera permission
 * and starts BarcodeCaptureActivity for a result. editTextState carries the field state across
 * recreation.
 */
package com.lanlevia.forms.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.EditTextState;
import com.lanlevia.common.ui.PermissionHandler;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.barcodescanner.BarcodeCaptureActivity;
import com.lanlevia.core.barcodescanner.camera.CameraAvailability;
import com.lanlevia.forms.FormHelper;

public class TextElementDialogFragment extends BaseFormDialogFragment implements TextWatcher {
    public static final String TAG = UIUtils.generateTag(TextElementDialogFragment.class);

    private AlertDialog dialog;
    private EditText editText;
    private String elementReference;
    private String answerText;
    private Button neutralButton;

    @State
    EditTextState editTextState = new EditTextState();

    public static TextElementDialogFragment getInstance(Bundle args) {
        TextElementDialogFragment dialogFragment = new TextElementDialogFragment();
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    private void setupEditText() {
        editText.setSingleLine(!getArguments().getBoolean("IS_MULTILINE"));
        editText.addTextChangedListener(this);
        // A LENGTH of zero or less, or none at all, leaves input unlimited. Otherwise a
        // LengthFilter caps it, replacing any filters already on the field.
        if(getArguments().getInt("LENGTH") > 0) {
            InputFilter[] filters = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(getArguments().getInt("LENGTH"));
            editText.setFilters(filters);
        }
        // The watcher is attached before this setText, so answerText is also reassigned from the
        // field's text here.
        editText.setText(answerText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If we're coming back from a Barcode scan...
        if(requestCode == FormHelper.TEXT_ELEMENT_REQUEST_CODE) {
            // Re-enable the neutral button
            if(neutralButton != null) {
                neutralButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh dialog starts from the ANSWER_TEXT argument. After recreation the text comes
        // from editTextState, which must already hold the restored value by this point.
        answerText = savedInstanceState == null ? getArguments().getString("ANSWER_TEXT") : editTextState.getText();
        elementReference = getArguments().getString("ELEMENT_REFERENCE");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(getActivity());
        alertDialogBuilder.setTitle(R.string.form_text_element_dialog_title);

        View view = View.inflate(getActivity(), R.layout.form_text_element_dialog, null);
        TextView labelTextView = (TextView)view.findViewById(R.id.formElementLabelTextView);
        labelTextView.setText(getArguments().getString("LABEL"));
        editText = (EditText)view.findViewById(R.id.formTextElementEditText);
        setupEditText();
        // init runs after setupEditText, on a field that already holds answerText.
        editTextState.init(editText, savedInstanceState);
        alertDialogBuilder.setView(view);

        // Buttons get null listeners here; the real ones are attached in the show listener once
        // the buttons exist. Setting a click listener directly on the button also stops OK from
        // closing the dialog by itself.
        alertDialogBuilder.setPositiveButton(R.string.ok, null);
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        // The scan button is added only when a barcode is configured and a back camera id other
        // than -1 is found.
        if(getArguments().getBoolean("HAS_BARCODE") && CameraAvailability.getCameraId(Camera.CameraInfo.CAMERA_FACING_BACK) != -1) {
            alertDialogBuilder.setNeutralButton(R.string.barcode_scan, null);
        }

        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.setOnShowListener(dialogOnShowListener);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Field state is copied into editTextState before the superclass call so that the saved
        // copy is current.
        editTextState.save(editText);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit replaces answerText, which is the value OK saves.
        answerText = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}

    private DialogInterface.OnShowListener dialogOnShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            editTextState.setSelection(editText);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK saves whatever answerText holds, including an empty string, then closes
                    // the dialog.
                    updateElementAnswer(elementReference, answerText);
                    dismiss();
                }
            });

            neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    PermissionHandler permissionHandler = ServiceLocator.getDefault().getInstance(PermissionHandler.class);
                    permissionHandler.requestCameraPermission(getActivity(),
                        () -> {
                            // With no usable camera nothing is launched and the button stays
                            // enabled.
                            if(!BarcodeCaptureActivity.isCameraAvailable(getActivity())) {
                                return;
                            }
                            // Disabled while the scanner is open so it cannot be launched twice.
                            // onActivityResult enables it again for TEXT_ELEMENT_REQUEST_CODE.
                            neutralButton.setEnabled(false);

                            Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
                            intent.putExtra("ELEMENT_REFERENCE", elementReference);
                            intent.putExtra("START_ACTIVITY_REQUEST_CODE", FormHelper.TEXT_ELEMENT_REQUEST_CODE);
                            startActivityForResult(intent, FormHelper.TEXT_ELEMENT_REQUEST_CODE);
                            UIUtils.hideKeyboard((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE), editText, 0);
                        },
                        () -> {
                            // A refused permission closes the dialog. When the fragment is not
                            // resumed, closing is deferred through dismissDialogOnResume.
                            if(isResumed()) {
                                dismiss();
                            } else {
                                dismissDialogOnResume();
                            }
                        }
                    );
                }
            });
        }
    };
}
