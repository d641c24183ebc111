/*
 * A yes/no dialog that confirms a status change on a visit. createInstance puts the visit id,
 * reference, visit-list flag and StatusFlow into the arguments. Yes locks orientation, subscribes
 * to VisitUpdated, switches to a spinner with the buttons disabled and fetches the visit by id.
 * When the load completes, the dialog closes if no visit comes back, there is no status flow, or
 * performStatusChange returns true, and orientation is unlocked either way. No publishes
 * UpdateVisitStatusCommited with a null payload and closes; onDismiss drops the subscription on
 * every dismissal.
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
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.UpdateVisitStatusCommited;
import com.lanlevia.visits.events.VisitUpdated;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;

import java.util.UUID;

public class VisitStatusFlowConfirmationDialogFragment extends VisitDialogFragment {
    public static final String TAG = "VisitStatusFlowConfirmationDialogFragment";

    private static final String STATUS_FLOW = "STATUS_FLOW";

    public static VisitStatusFlowConfirmationDialogFragment createInstance(Visit visit,
                                                                           StatusFlow statusFlow,
                                                                           boolean inVisitList) {
        VisitStatusFlowConfirmationDialogFragment frag = new VisitStatusFlowConfirmationDialogFragment();
        Bundle bundle = new Bundle();
        // The id is stored as a string and parsed back with UUID.fromString when the request is
        // built.
        bundle.putString(VISIT_GUID, visit.getGuid().toString());
        bundle.putString(VISIT_REFERENCE, visit.getReference());
        bundle.putBoolean(FROM_VISIT_LIST, inVisitList);
        bundle.putSerializable(STATUS_FLOW, statusFlow);

        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Hides the message, shows the spinner, and turns off cancelling and both buttons, so neither
     * a second request nor a cancel can start while loading.
     */
    final void showLoading(final AlertDialog d, final ProgressBar progress, final TextView text) {
        text.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        setCancelable(false);
        d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
        d.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
    }

    @Override
    public Dialog buildDialog(Bundle savedInstanceState) {
        setRetainInstance(false);

        final StatusFlow statusFlow = (StatusFlow) getArguments().getSerializable(STATUS_FLOW);

        AlertDialogBuilder alert = new AlertDialogBuilder(getActivity());
        alert.setTitle(R.string.visits_confirm_status_update_title);

        View view = View.inflate(getActivity(), R.layout.text_progress_dialog, null);
        final TextView text = view.findViewById(R.id.text_view);
        final ProgressBar progress = view.findViewById(R.id.progress_bar);

        text.setText(R.string.visits_confirm_status_update_text);

        alert.setView(view);

        // Null listeners here; the real handlers are attached in onShow. Setting them on the
        // Button views directly replaces the dialog's own dismiss-on-click, so the dialog stays
        // open while loading.
        alert.setNegativeButton(getString(R.string.no), null);
        alert.setPositiveButton(getString(R.string.yes), null);

        final AlertDialog d = alert.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                Button add = d.getButton(AlertDialog.BUTTON_POSITIVE);
                add.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UIUtils.lockScreenOrientation(getActivity());
                        // Subscribed before the request goes out; onDismiss unsubscribes.
                        eventAggregator.subscribeDefault(VisitUpdated.class, handleVisitStatusUpdated);
                        showLoading(d, progress, text);
                        sendRequest(
                                new GetVisitRequest(UUID.fromString(getArguments().getString(VISIT_GUID))),
                                new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {

                                    @Override
                                    public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {
                                        Visit visit = result.getResponse().getVisit();

                                        // No visit in the response means there is nothing to
                                        // change, so the dialog simply closes.
                                        if (visit == null) {
                                            dismiss();
                                        } else {
                                            // If performStatusChange returns false, the dialog
                                            // stays open in its locked loading state.
                                            if (statusFlow == null || performStatusChange(statusFlow, visit)) {
                                                dismiss();
                                            }
                                        }

                                        // Runs on every completion path, including when the dialog
                                        // stays open.
                                        UIUtils.unlockOrientation();
                                    }
                                });
                    }
                });

                Button cancel = d.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A null payload signals that the user declined the change.
                        eventAggregator.publish(UpdateVisitStatusCommited.class, null);
                        dismiss();
                    }
                });
            }
        });

        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including when Yes was never pressed and no subscription was
        // made.
        eventAggregator.unsubscribe(VisitUpdated.class, handleVisitStatusUpdated);
        super.onDismiss(dialog);
    }
}
