/*
 * The path field holds a file name that is resolved against the activity's private files directory
 * through getFileStreamPath, then turned into a content URI for the view intent. Choosing an app
 * clears path, and onDismiss deletes the file only while path is still set.
 */
package com.lanlevia.printing.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FileUtils;
import com.lanlevia.core.device.IntentLauncher;

import java.io.File;
import java.util.List;

/**
 * Lists the apps that can view the printed file and launches the chosen one. The file is deleted
 * when the dialog is dismissed without opening it in an app.
 */
public class PrintCompleteDialogFragment extends DialogFragment {

    @State
    String path;
    @State
    String mimeType;

    public static final String TAG = UIUtils.generateTag(PrintCompleteDialogFragment.class);

    public static PrintCompleteDialogFragment getInstance(String path, String mimeType) {
        PrintCompleteDialogFragment fragment = new PrintCompleteDialogFragment();
        fragment.path = path;
        fragment.mimeType = mimeType;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(R.string.printing_choose_application);

        final Intent openPdfIntent = new Intent();
        openPdfIntent.setAction(Intent.ACTION_VIEW);
        Uri pdfUri = FileUtils.getUriForFile(getActivity(), getActivity().getFileStreamPath(path));
        openPdfIntent.setDataAndType(pdfUri, mimeType);
        final List<IntentLauncher.ResolvedApp> activities = IntentLauncher.queryActivities(getActivity(), openPdfIntent);

        // With no matching app the dialog shows only a message, so dismissing it deletes the file.
        if (activities.size() == 0) {
            builder.setMessage(R.string.printing_no_applications);
        } else {
            // Labels are built in the same order as activities, so the clicked index picks the
            // matching resolved app.
            CharSequence[] labels = new CharSequence[activities.size()];
            for (int i = 0; i < activities.size(); i++) {
                labels[i] = activities.get(i).getLabel();
            }

            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    IntentLauncher.launchResolved(getActivity(), activities.get(which), openPdfIntent, true);
                    // The chosen app reads the file after this dialog is dismissed, so it is kept.
                    path = null;
                }
            });
        }
        return builder.create();
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A null path means an app was chosen or no file was given, so nothing is deleted.
        if (path != null) {
            File file = getActivity().getFileStreamPath(path);
            // Directories and missing files are skipped, and the result of delete is ignored.
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        }
    }

}
