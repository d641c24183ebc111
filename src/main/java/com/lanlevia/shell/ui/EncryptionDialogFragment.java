/*
 * Inflates the dialog layout, wires its three buttons and turns each one into a
 * KeyFileEncryptionResult. Delete and Cancel finish at once. Unlock sends the typed password as a
 * KeyFileEncryptionRequest and finishes only when the response reports Success. serviceHelper and
 * eventAggregator are not declared here; they come from the DialogFragment base class.
 */
package com.lanlevia.shell.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shell.service.KeyFileEncryptionRequest;
import com.lanlevia.shell.service.KeyFileEncryptionResponse;
import com.lanlevia.shell.service.KeyFileEncryptionResult;

/**
 * Shown by KeyFileEncryptionStep when the key file could not be opened with the signed-in
 * credentials. The user types the password the key file was made with; a key that opens is kept.
 * The user may instead delete the stored data, or cancel. The choice is published as a
 * KeyFileEncryptionResult.
 */
public class EncryptionDialogFragment extends DialogFragment {
    private EditText passwordView;
    private TextView errorView;

    public static EncryptionDialogFragment newInstance() {
        return new EncryptionDialogFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shell_encryption_dialog_fragment, container, false);
        passwordView = view.findViewById(R.id.encryptionPasswordTextView);
        errorView = view.findViewById(R.id.encryptionErrorTextView);
        view.findViewById(R.id.encryptionUnlockButton).setOnClickListener(v -> unlock());
        view.findViewById(R.id.encryptionDeleteButton).setOnClickListener(v -> finish(KeyFileEncryptionResult.DeleteRequired));
        view.findViewById(R.id.encryptionCancelButton).setOnClickListener(v -> finish(KeyFileEncryptionResult.Cancelled));
        return view;
    }

    private void unlock() {
        // The error is hidden before each attempt, so an earlier failure's message is not left on
        // screen while the new request runs.
        errorView.setVisibility(View.GONE);
        serviceHelper.sendRequest(new KeyFileEncryptionRequest(passwordView.getText().toString()),
                new LoadCompleteListener<KeyFileEncryptionRequest, KeyFileEncryptionResponse>() {
                    @Override
                    public void loadComplete(RequestResult<KeyFileEncryptionRequest, KeyFileEncryptionResponse> result) {
                        // A request error and a non-Success result are treated the same way: the
                        // dialog stays open with the error shown, so the user can retype.
                        // getResponse is read only when there is no error.
                        if (result.getError() == null && result.getResponse().getResult() == KeyFileEncryptionResult.Success) {
                            finish(KeyFileEncryptionResult.Success);
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void finish(KeyFileEncryptionResult result) {
        // The fragment is dismissed only when it is shown as a dialog. When it is embedded it
        // stays in place and only the result is published.
        if (getShowsDialog()) {
            dismiss();
        }
        eventAggregator.publish(KeyFileEncryptionResult.class, result);
    }
}
