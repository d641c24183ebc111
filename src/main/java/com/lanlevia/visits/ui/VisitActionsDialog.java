/*
 * Shows a list dialog of actions for one visit: an optional schedule-visit entry and a call entry.
 * The static factories keep the visit and a scheduled flag in fields and put the visit guid and
 * reference into the arguments. The item click handler maps the chosen index back to an action
 * using that same flag. A long-press event is published as true when the dialog is built, and as
 * false when an item is chosen or the back key closes it.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitHelper;
import com.lanlevia.visits.events.VisitsAgendaSinglePaneLongPress;

import java.util.ArrayList;

public class VisitActionsDialog extends VisitDialogFragment {

    public static String TAG = "VisitActionsDialog";
    /**
     * When true, the schedule entry is left out, so the call item moves from index 1 to index 0.
     */
    private boolean scheduled;

    interface OnScheduleVisitClickListener {
        void onScheduleVisitClick();
    }

    /**
     * Only newInstance sets this. newCallInstance leaves it null, but it passes scheduled true,
     * and the schedule branch requires scheduled to be false.
     */
    private OnScheduleVisitClickListener onScheduleVisitClickListener;
    private Visit visit;

    static VisitActionsDialog newInstance(Visit visit, OnScheduleVisitClickListener onScheduleVisitClickListener) {
        VisitActionsDialog dialog = setupDialog(visit, false);
        dialog.onScheduleVisitClickListener = onScheduleVisitClickListener;
        return dialog;
    }

    static VisitActionsDialog newCallInstance(Visit visit) {
        return setupDialog(visit, true);
    }

    /**
     * Throws IllegalArgumentException for a null visit. The visit object itself is held in a
     * field, and only its guid and reference strings go into the arguments bundle.
     */
    private static VisitActionsDialog setupDialog(Visit visit, boolean scheduled) {
        if (visit == null) {
            throw new IllegalArgumentException("visit");
        }

        VisitActionsDialog dlg = new VisitActionsDialog();
        dlg.visit = visit;
        dlg.scheduled = scheduled;
        Bundle b = new Bundle();
        b.putString("VISIT_GUID", visit.getGuid().toString());
        b.putString("VISIT_REFERENCE", visit.getReference());
        dlg.setArguments(b);

        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    protected Dialog buildDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity(), false);
        builder.setTitle(SettingsHolder.getSettings().getString(R.string.visits_list_actions));

        ArrayList<CharSequence> items = new ArrayList<>();
        if (!scheduled) {
            items.add(
                    SettingsHolder.getSettings().getFormattedStrings(R.string.visit_schedule_visit_on_phone, FormatterHolder.formatFull()));
        }

        items.add(getActivity().getResources().getText(R.string.visit_list_actions_call).toString());

        builder.setItems(items.toArray(new String[items.size()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // With scheduled false, index 0 is schedule and index 1 is call. With
                        // scheduled true, the only item, index 0, is call.
                        if (which == 0 && !scheduled) {
                            onScheduleVisitClickListener.onScheduleVisitClick();
                        }
                        if (which == 1 || (which == 0 && scheduled)) {
                            NameValuePairCollection numbers = VisitHelper.getPhoneNumbers(visit, getActivity());
                            MakeCallDialogFragment.call(getBaseActivity(), getFragmentManager(), numbers, visit, true);
                        }
                        // Resets the long-press state that was set when the dialog was built, then
                        // dismisses for every item.
                        eventAggregator.publish(VisitsAgendaSinglePaneLongPress.class, new VisitsAgendaSinglePaneLongPress(false));
                        getDialog().dismiss();
                    }
                });

        Dialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                if (visit == null) {
                    dismiss();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back publishes the same cleared long-press event as an item click, then
                // dismisses and consumes the key. Other keys are not handled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    eventAggregator.publish(VisitsAgendaSinglePaneLongPress.class, new VisitsAgendaSinglePaneLongPress(false));
                    dismiss();
                    handled = true;
                }
                return handled;
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        // Marks the long-press state as active once the dialog is built. The item and back-key
        // paths set it back to false.
        eventAggregator.publish(VisitsAgendaSinglePaneLongPress.class, new VisitsAgendaSinglePaneLongPress(true));

        return dialog;
    }
}
