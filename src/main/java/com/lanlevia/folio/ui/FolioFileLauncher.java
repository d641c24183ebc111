/*
 * Checks that an installed activity can view the folio's MIME type and, if one can, opens an
 * ExportFolioProgressDialogFragment to export and launch the file. This fragment itself only shows
 * an empty Dialog. show() only stores the folio and must be called before the fragment is
 * displayed. Each path through onCreateDialog ends with onStart dismissing the fragment.
 */
package com.lanlevia.folio.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.core.StringUtils;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.visits.events.FolioAccessed;

public class FolioFileLauncher extends DialogFragment implements IFolioViewer {
    private FolioItem folio;
    /**
     * Set once the export dialog has been opened; onStart then dismisses this fragment.
     */
    private boolean isExporting;

    private void exportFileAndLaunch(Intent viewer, FolioItem folio) {
        isExporting = true;

        ExportFolioProgressDialogFragment progress = new ExportFolioProgressDialogFragment();
        progress.setup(viewer, folio);
        progress.show(getActivity().getSupportFragmentManager(), null);
    }

    private void folioAccessed(boolean success) {
        eventAggregator.publish(FolioAccessed.class, new FolioAccessed(success));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // Cancelling this dialog is reported as a failed folio access.
        folioAccessed(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (folio == null) {
            // The folio wasn't passed into this fragment.
            return new Dialog(getActivity());
        }

        Intent viewer = new Intent();
        viewer.setAction(Intent.ACTION_VIEW);
        viewer.setType(folio.getMimeType());
        viewer.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // With MATCH_DEFAULT_ONLY, a null result means no activity accepts an ACTION_VIEW intent
        // of this type.
        boolean canHandleFolio = getActivity().getPackageManager().resolveActivity(viewer, PackageManager.MATCH_DEFAULT_ONLY) != null;

        if (!canHandleFolio) {
            folioAccessed(false);

            Toast.makeText(getActivity(), R.string.folio_cannot_handle_mime_type_message, Toast.LENGTH_SHORT).show();

            // Clearing the folio makes onStart dismiss this placeholder dialog.
            folio = null;

            return new Dialog(getActivity());
        }

        exportFileAndLaunch(viewer, folio);

        return new Dialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        // The fragment stays open only if no export has started and the folio has a non-empty
        // content URL. Otherwise it dismisses itself.
        if (!isExporting && folio != null && !StringUtils.isEmpty(folio.getContentUrl())) {
            return;
        }

        dismiss();
    }

    @Override
    public void show(FolioItem folio) {
        this.folio = folio;
    }
}
