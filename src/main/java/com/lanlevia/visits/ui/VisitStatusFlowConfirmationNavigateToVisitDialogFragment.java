/*
 * A dialog that tells the user the visit is in a given status and, unless the VISIT_LOCKED
 * argument is true, offers to open it. In the locked form only an OK button is shown, and it keeps
 * the dialog's default close-on-click. In the unlocked form, Yes locks orientation, shows a
 * loading title and spinner, hides both buttons and fetches the visit by id. On an error it
 * publishes VisitLoadError with the reference; otherwise a loaded visit is published as
 * VisitNavigating. Every result then closes the dialog and unlocks orientation.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.VisitLoadError;
import com.lanlevia.visits.events.VisitNavigating;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;

import java.util.UUID;

public class VisitStatusFlowConfirmationNavigateToVisitDialogFragment extends VisitDialogFragment {
    public static final String TAG = UIUtils.generateTag(VisitStatusFlowConfirmationNavigateToVisitDialogFragment.class);

    private static final String VISIT_DESCRIPTION = "VISIT_DESCRIPTION";

    public static VisitStatusFlowConfirmationNavigateToVisitDialogFragment createInstance(Visit visit,
                                                                                         boolean isInVisitList,
                                                                                         boolean isEditEnabled) {
        VisitStatusFlowConfirmationNavigateToVisitDialogFragment frag = new VisitStatusFlowConfirmationNavigateToVisitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VISIT_GUID, visit.getGuid().toString());
        bundle.putString(VISIT_REFERENCE, visit.getReference());
        bundle.putBoolean(FROM_VISIT_LIST, isInVisitList);
        // The isEditEnabled value is what buildDialog reads as isVisitLocked: true selects the
        // OK-only form.
        bundle.putBoolean(VISIT_LOCKED, isEditEnabled);
        // The status description is captured now for use in the message text.
        bundle.putString(VISIT_DESCRIPTION, visit.getStatus().getDescription());

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        setRetainInstance(false);

        // Bundle.getBoolean returns false when the key is absent, which selects the unlocked form.
        final Boolean isVisitLocked = getArguments().getBoolean(VISIT_LOCKED);
        AlertDialogBuilder alert = new AlertDialogBuilder(getActivity());
        alert.setTitle(R.string.visit_navigate_to_editable_visit_title);

        View view = View.inflate(getActivity(), R.layout.text_progress_dialog, null);
        final TextView text = view.findViewById(R.id.text_view);
        final ProgressBar progress = view.findViewById(R.id.progress_bar);

        alert.setView(view);

        // The first sentence takes the formatter result, the reference and the status description;
        // the second sentence, with a separating space, is added only when the visit is unlocked.
        String message = getString(R.string.visit_navigate_to_editable_visit_message_1,
                FormatterHolder.formatFull(),
                visitReference,
                getArguments().getString(VISIT_DESCRIPTION));
        if(!isVisitLocked) {
            message += " " + getString(R.string.visit_navigate_to_editable_visit_message_2);
        }
        text.setText(message);

        alert.setNegativeButton(R.string.no, null);
        // The null listener keeps AlertDialog's default behaviour, so in the locked form OK just
        // closes the dialog.
        alert.setPositiveButton(isVisitLocked ? R.string.ok : R.string.yes, null);

        final AlertDialog dialog = alert.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface d) {
                // Reads the same argument again, so the choice matches the button label picked
                // above.
                if (getArguments().getBoolean(VISIT_LOCKED)) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

                } else {
                    Button addButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    // A listener set on the Button replaces the dialog's dismiss-on-click, so the
                    // dialog stays open for loading.
                    addButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            UIUtils.lockScreenOrientation(getActivity());

                            // The title becomes the loading text, and both buttons are hidden so
                            // no second request or cancel can start.
                            dialog.setTitle(SettingsHolder.getSettings().getFormattedStrings(R.string.visit_loading_description, FormatterHolder.formatFull()));
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.GONE);
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            text.setVisibility(View.GONE);

                            sendRequest(
                                    new GetVisitRequest(UUID.fromString(getArguments().getString(VISIT_GUID))),
                                    new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {

                                        @Override
                                        public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {
                                            // The error is checked before the response is read.
                                            if (result.getError() != null) {
                                                eventAggregator.publish(VisitLoadError.class, new VisitLoadError(visitReference));

                                            } else {
                                                Visit visit = result.getResponse().getVisit();

                                                // A null visit publishes nothing, but the dialog
                                                // still closes below.
                                                if (visit != null) {
                                                    eventAggregator.publish(VisitNavigating.class, new VisitNavigating(visit));
                                                }
                                            }

                                            // Runs for every result, success or error, so
                                            // orientation is never left locked after a load
                                            // completes.
                                            dismiss();
                                            UIUtils.unlockOrientation();
                                        }
                                    });
                        }
                    });
                }
            }
        });

        return dialog;
    }
}
