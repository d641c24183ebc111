/*
 * Warns that earlier visits exist and, when the current visit is unlocked, offers to open the
 * earliest one. The button listeners are attached in onShow, after buildDialog has created the
 * dialog, so a tap runs this code instead of the dialog's automatic dismissal. Yes disables both
 * buttons, loads the earliest visit by the GUID in the arguments, publishes VisitNavigating or
 * VisitLoadError, and only then dismisses. No or OK publishes EarlierVisitWarningIgnored, and the
 * back key publishes EarlierVisitWarningCancelled.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringResources;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.EarlierVisitWarningCancelled;
import com.lanlevia.visits.events.EarlierVisitWarningIgnored;
import com.lanlevia.visits.events.VisitLoadError;
import com.lanlevia.visits.events.VisitNavigating;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;

import java.util.UUID;

public class EarlierVisitWarningDialogFragment extends VisitDialogFragment {
    public static final String TAG = UIUtils.generateTag(EarlierVisitWarningDialogFragment.class);
    private static final String EARLIEST_VISIT_GUID_KEY = "EARLIEST_VISIT_GUID";
    private static final String EARLIEST_VISIT_REFERENCE_KEY = "EARLIEST_VISIT_REFERENCE";
    /**
     * Assigned in buildDialog and read by the listeners below, which run only after the dialog is
     * shown, so it is set by then.
     */
    private AlertDialog dialog;
    private EventAggregator eventAggregator;
    /**
     * Read from the arguments in buildDialog; when true the dialog has no Yes button and only
     * informs.
     */
    private boolean visitLocked;
    private DialogInterface.OnShowListener onShowListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            // Replacing the button's click listener here stops the dialog dismissing itself on a
            // tap, so each listener calls dismiss itself.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeButtonListener);
            // The Yes listener is attached only when unlocked, matching buildDialog, which adds a
            // Yes button only in that case.
            if(!visitLocked) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveButtonListener);
            }
        }
    };
    private View.OnClickListener positiveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons are disabled while the request runs, so Yes cannot send a second
            // request and No cannot close the dialog before the result arrives.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
            sendRequest(new GetVisitRequest((UUID) getArguments().getSerializable(EARLIEST_VISIT_GUID_KEY)), new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {
                @Override
                public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {
                    if (result.getError() != null) {
                        // On failure the error event carries the earliest visit's reference string
                        // from the arguments instead of a visit.
                        eventAggregator.publish(VisitLoadError.class, new VisitLoadError(getArguments().getString(EARLIEST_VISIT_REFERENCE_KEY)));
                    } else {
                        Visit visit = result.getResponse().getVisit();
                        eventAggregator.publish(VisitNavigating.class, new VisitNavigating(visit));
                    }
                    // Dismissal happens in both branches, once the load has finished.
                    dismiss();
                }
            });
        }
    };
    private View.OnClickListener negativeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            eventAggregator.publish(EarlierVisitWarningIgnored.class, new EarlierVisitWarningIgnored(visitGuid));
            EarlierVisitWarningDialogFragment.this.dismiss();
        }
    };

    /**
     * VISIT_LOCKED and the count are read back in buildDialog under the same keys, and the count
     * chooses singular or plural wording.
     */
    public static EarlierVisitWarningDialogFragment createInstance(String visitGuid, boolean visitLocked, UUID earliestVisitGuid, String earliestVisitReference, int earlierVisitCount) {
        EarlierVisitWarningDialogFragment earlierVisitWarningDialogFragment = new EarlierVisitWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("VISIT_GUID", visitGuid);
        args.putBoolean("VISIT_LOCKED", visitLocked);
        args.putSerializable(EARLIEST_VISIT_GUID_KEY, earliestVisitGuid);
        args.putString(EARLIEST_VISIT_REFERENCE_KEY, earliestVisitReference);
        args.putInt(EARLIER_VISIT_COUNT_KEY, earlierVisitCount);
        earlierVisitWarningDialogFragment.setArguments(args);
        return earlierVisitWarningDialogFragment;
    }

    private static final String EARLIER_VISIT_COUNT_KEY = "EARLIER_VISIT_COUNT";

    @Override
    public Dialog buildDialog(Bundle savedInstanceState) {
        setRetainInstance(false);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        int earlierVisitCount = getArguments().getInt(EARLIER_VISIT_COUNT_KEY);
        visitLocked = getArguments().getBoolean("VISIT_LOCKED");
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
        StringResources stringResources = SettingsHolder.getSettings();
        // A count above one picks the plural title with the short format, otherwise the singular
        // title with the full format; for example 3 gives the plural title, while 1 or 0 give the
        // singular one.
        String shortTitle = earlierVisitCount > 1 ? String.format(stringResources.getString(R.string.visits_dialog_title_multiple_earlier_visits), FormatterHolder.formatShort()) : String.format(stringResources.getString(R.string.visits_dialog_title_single_earlier_visit), FormatterHolder.formatFull());
        builder.setTitle(shortTitle);
        // With a locked visit the only button reads OK; otherwise it reads No beside a Yes button.
        builder.setNegativeButton(visitLocked ? R.string.ok : R.string.no, null);
        if (visitLocked) {
            builder.setMessage(earlierVisitCount > 1 ? getString(R.string.visits_multiple_earlier_visits_found_message, earlierVisitCount, FormatterHolder.format(false, false)) : getString(R.string.visits_single_earlier_visit_found_message, FormatterHolder.format(true, false)));
        } else {
            // When unlocked, the same found message used in the locked case is wrapped inside the
            // matching navigate message, which goes with the Yes button added next.
            builder.setMessage(earlierVisitCount > 1 ? getString(R.string.visits_multiple_earlier_visits_found_navigate_message, getString(R.string.visits_multiple_earlier_visits_found_message, earlierVisitCount, FormatterHolder.format(false, false))) : getString(R.string.visits_single_earlier_visit_found_navigate_message, getString(R.string.visits_single_earlier_visit_found_message, FormatterHolder.format(true, false))));
            // The null listener is replaced in onShow by positiveButtonListener.
            builder.setPositiveButton(R.string.yes, null);
        }
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setOnShowListener(onShowListener);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (DialogHelper.isBackButtonPressed(keyCode, event)) {
                    eventAggregator.publish(EarlierVisitWarningCancelled.class, new EarlierVisitWarningCancelled());
                }
                // Returning false leaves the key unconsumed, so the cancelable dialog still closes
                // on back after the event is published.
                return false;
            }
        });
        return dialog;
    }
}
