/*
 * Shows a modal progress dialog and, once it appears, asks the folio file service to export the
 * folio to a file. The exported file is then handed to an external viewer through the intent
 * passed to setup(). setup() must be called before the dialog is shown; if no folio is set when
 * the fragment starts, it dismisses itself. The outcome is published as a FolioAccessed event, and
 * failures also show a toast. Every completed request ends by dismissing the dialog.
 */
package com.lanlevia.folio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.ProgressDialog;
import com.lanlevia.core.FileUtils;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.device.IntentLauncher;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.service.ExportFolioRequest;
import com.lanlevia.folio.service.ExportFolioResponse;
import com.lanlevia.folio.service.IFolioFileService;
import com.lanlevia.visits.events.FolioAccessed;

import java.io.File;

public class ExportFolioProgressDialogFragment extends DialogFragment {
    private IFolioFileService folioFileService;

    private Intent viewer;
    private FolioItem folio;
    private File exportedFile;

    private void folioAccessed(boolean success) {
        eventAggregator.publish(FolioAccessed.class, new FolioAccessed(success));
    }

    private void showErrorToast(Context context) {
        folioAccessed(false);
        Toast.makeText(context, R.string.folio_unable_to_load_folio_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolved here so the service is ready when the export request completes and queuePurge()
        // is called.
        folioFileService = ServiceLocator.getDefault().getInstance(IFolioFileService.class);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog fragmentDialog = new ProgressDialog(getActivity());
        // Touches outside the dialog do not close it while the export is running.
        fragmentDialog.setCanceledOnTouchOutside(false);
        fragmentDialog.setMessageRes(SettingsHolder.getSettings().getString(R.string.folio_live_loading));
        // The export request is sent only once the dialog is visible, so the loading message shows
        // for the whole export.
        fragmentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ExportFolioRequest request = new ExportFolioRequest(folio);
                sendRequest(request, new LoadCompleteListener<ExportFolioRequest, ExportFolioResponse>() {
                    @Override
                    public void loadComplete(RequestResult<ExportFolioRequest, ExportFolioResponse> result) {
                        // Success needs four things: no error, a response, a non-null path, and a
                        // file that exists on disk. Any other outcome goes to the error branch,
                        // which publishes a failed access.
                        if (result.getError() == null && result.getResponse() != null && result.getResponse().getPath() != null && result.getResponse().getPath().exists()) {
                            exportedFile = result.getResponse().getPath();

                            // The file is exposed through a content URI from FileUtils with the
                            // folio's MIME type. FolioFileLauncher also adds
                            // FLAG_GRANT_READ_URI_PERMISSION to this intent.
                            viewer.setDataAndType(FileUtils.getUriForFile(getActivity(), exportedFile), folio.getMimeType());

                            try {
                                IntentLauncher.startExternalActivity(requireActivity(), viewer);

                                folioAccessed(true);
                            } catch (Exception ex) {
                                LoggerFactory.getLogger(getClass()).error(ex);

                                showErrorToast(getActivity());
                            } finally {
                                // The exported file is not deleted here; it is queued for a later purge
                                folioFileService.queuePurge();
                                exportedFile = null;
                            }
                        } else {
                            showErrorToast(getActivity());
                        }

                        // Runs on both branches, so the progress dialog never outlives its single
                        // request.
                        dismiss();
                    }
                });
            }
        });

        return fragmentDialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Fields set by setup() are not saved, so a system-recreated instance has no folio and
        // closes instead of exporting null.
        if (folio == null) {
            dismiss();
        }
    }

    public void setup(Intent viewer, FolioItem folio) {
        this.viewer = viewer;
        this.folio = folio;
    }
}
