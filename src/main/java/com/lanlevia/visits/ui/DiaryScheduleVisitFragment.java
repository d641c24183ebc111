/*
 * Lets the user move a diary visit to a new start time. It loads the visit by GUID, shows a
 * read-only summary, and offers a start date and time picker plus a jump to now; the end is
 * derived from the visit's duration. Saving queues a Move operation through the diary queue
 * processor and, on success, opens the diary list and publishes a close event. Start, end and the
 * pending-update flag survive recreation through @State, while the visit itself is reloaded. A
 * sync listener reloads the visit when it changes elsewhere, and picker, back and discard events
 * are handled only between onResume and onPause.
 */
package com.lanlevia.visits.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.ui.DateElementDialogFragment;
import com.lanlevia.forms.ui.TimeElementDialogFragment;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.diary.DiaryDateManager;
import com.lanlevia.visits.diary.utils.DiaryUtils;
import com.lanlevia.visits.diary.utils.VisitFunctions;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.CloseScheduleVisitDialogEvent;
import com.lanlevia.visits.events.DateTimePickerSelected;
import com.lanlevia.visits.events.DiscardAddDiaryEvent;
import com.lanlevia.visits.events.VisitRecalledEvent;
import com.lanlevia.visits.events.VisitUpdated;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.IDiaryQueueProcessor;
import com.lanlevia.visits.sorting.VisitsSorter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import auth.CanGoBackEvent;

public class DiaryScheduleVisitFragment extends Fragment {
    /**
     * Argument key for the visit UUID. The same literal is used for the extra passed to
     * DiaryItemsActivity.
     */
    public static final String VISIT_GUID = "VISIT_GUID";

    private DiaryDateManager diaryDateManager;
    private EventAggregator eventAggregator;
    private SyncRegistry entityObserver;

    /**
     * Read from the arguments in onCreate and never reassigned, so the sync registration and its
     * removal in onDestroy use the same key.
     */
    private UUID visitGuid;

    /**
     * Start of the proposed slot. It is created in onCreate on a fresh start. After recreation it
     * is expected from the generated state saver, and loadVisit(false) then leaves it untouched.
     */
    @State
    Calendar startCal;
    /**
     * Always recomputed by updateEndCal as startCal plus the visit duration; the user never edits
     * it directly.
     */
    @State
    Calendar endCal;
    /**
     * Set by the sync listener before reloading and saved with state. If the fragment is recreated
     * before the reload finishes, the update dialog still appears; it is cleared once shown.
     */
    @State boolean visitChanged;

    private TextView endTimeTxt;
    private Button startDateBtn;
    private Button startTimeBtn;
    private Button todayBtn;

    private Toolbar toolbar;
    private RelativeLayout contentLayout;
    private View todayButtonContainer;
    private RelativeLayout progressBarLayout;

    /**
     * Null until the first load completes, and null again if the load returns no visit. The Save
     * menu item is shown only while it is non-null.
     */
    private Visit visit;

    private View view;

    /**
     * Produces strings such as "Tue 05 Mar" for the date button and "09 : 30" for the time button,
     * in the device locale.
     */
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE dd MMM", Locale.getDefault());
    private SimpleDateFormat timeFormatter = new SimpleDateFormat("HH : mm", Locale.getDefault());

    /**
     * Runs when the synced Visit with visitGuid changes. Reloading with true discards any start
     * the user picked and re-seeds it from the updated visit.
     */
    private final SyncListener changeListener = new SyncListener() {
        @Override
        public void onChanged() {
            visitChanged = true;
            loadVisit(true);
        }
    };

    /**
     * Back navigation asks for confirmation instead of leaving directly.
     */
    private final MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent event) {
            DiscardAddDiaryEventDialogFragment.getInstance().showSafely(
                    DiaryScheduleVisitFragment.this, getFragmentManager(), DiscardAddDiaryEventDialogFragment.TAG);
        }
    };

    /**
     * A discard and a recall both close the screen the same way as the toolbar close button.
     */
    private final MessageHandler<DiscardAddDiaryEvent> handleDiscardScheduleVisit = new MessageHandler<DiscardAddDiaryEvent>() {
        @Override
        public void perform(DiscardAddDiaryEvent event) {
            dismiss();
        }
    };

    private final MessageHandler<VisitRecalledEvent> handleVisitRecalledEvent = new MessageHandler<VisitRecalledEvent>() {
        @Override
        public void perform(VisitRecalledEvent event) {
            dismiss();
        }
    };

    /**
     * The fragment does not remove itself. It only publishes CloseScheduleVisitDialogEvent, and a
     * subscriber to that event does the closing.
     */
    private void dismiss() {
        eventAggregator.publish(CloseScheduleVisitDialogEvent.class, new CloseScheduleVisitDialogEvent());
    }

    private String getFormattedDate(Calendar cal) {
        return dateFormatter.format(cal.getTime());
    }

    private String getFormattedTime(Calendar cal){
        return timeFormatter.format(cal.getTime());
    }

    /**
     * Use this to construct the fragment. onCreate reads VISIT_GUID from the arguments, so a
     * fragment built without them fails there.
     */
    public static DiaryScheduleVisitFragment getInstance(UUID visitGuid) {
        Bundle args = new Bundle();
        args.putSerializable(VISIT_GUID, visitGuid);
        DiaryScheduleVisitFragment fragment = new DiaryScheduleVisitFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shown when the load returns an error. Both strings are filled with the same short label from
     * FormatterHolder.
     */
    private void handleVisitError() {
        VisitUpdatedDialogFragment.getInstance(
                String.format(getString(R.string.visit_load_error_title), FormatterHolder.format(true, false)),
                String.format(getString(R.string.visit_load_error_message), FormatterHolder.format(true, false)), true)
                .showSafely(this, getFragmentManager(), VisitUpdatedDialogFragment.TAG);
    }

    /**
     * Shown when the load succeeds but returns no visit.
     */
    private void handleVisitRecall() {
        VisitUpdatedDialogFragment.getInstance(
                String.format(getString(R.string.visit_recalled_title), FormatterHolder.formatFull()),
                String.format(getString(R.string.visit_schedule_recalled_message), FormatterHolder.format(true, false)), true)
                .showSafely(this, getFragmentManager(), VisitUpdatedDialogFragment.TAG);
    }

    /**
     * Shown after a reload triggered by sync succeeds. Unlike the error and recall dialogs, it
     * omits the trailing true argument.
     */
    private void handleVisitUpdate() {
        VisitUpdatedDialogFragment.getInstance(
                String.format(getString(R.string.visit_updated_title), FormatterHolder.formatFull()),
                String.format(getString(R.string.visit_schedule_updated_message), FormatterHolder.format(true, false)))
                .showSafely(this, getFragmentManager(), VisitUpdatedDialogFragment.TAG);
    }

    // True only when the start is today at the current hour and minute.
    private boolean isDateToday() {
        // Example: with the clock at 14:05 on 5 March, a startCal of 5 March 14:05 (any seconds)
        // gives true, while 14:06 gives false.
        final Calendar today = Calendar.getInstance();
        return today.get(Calendar.YEAR) == startCal.get(Calendar.YEAR) &&
                today.get(Calendar.DAY_OF_YEAR) == startCal.get(Calendar.DAY_OF_YEAR) &&
                today.get(Calendar.HOUR_OF_DAY) == startCal.get(Calendar.HOUR_OF_DAY) &&
                today.get(Calendar.MINUTE) == startCal.get(Calendar.MINUTE);
    }

    /**
     * Fetches the visit asynchronously and sets every view state. The error and missing-visit
     * paths hide the content and the Today button and show a dialog. On success, both sections are
     * filled, the progress bar is replaced by the content, and the update notice is shown once if
     * a sync change caused the load.
     */
    private void loadVisit(final boolean updateCalendars) {
        sendRequest(new GetVisitRequest(visitGuid),
                new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {
                    @Override
                    public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {

                        if (result.getError() != null) {
                            contentLayout.setVisibility(View.GONE);
                            todayButtonContainer.setVisibility(View.GONE);
                            handleVisitError();
                            return;
                        }

                        visit = result.getResponse().getVisit();
                        // Rebuilds the menu so the Save item follows whether visit is null. It
                        // runs before the null check, so Save is also hidden for a recalled visit.
                        getActivity().supportInvalidateOptionsMenu();

                        if (visit == null) {
                            contentLayout.setVisibility(View.GONE);
                            todayButtonContainer.setVisibility(View.GONE);
                            handleVisitRecall();
                            return;
                        }

                        populateAgendaListItemView(view);
                        populateScheduleVisitViews(view, updateCalendars);
                        progressBarLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        todayButtonContainer.setVisibility(View.VISIBLE);

                        // Cleared before the dialog is shown, so a later load without a new sync
                        // change does not repeat it.
                        if(visitChanged) {
                            visitChanged = false;
                            handleVisitUpdate();
                        }
                    }
                });
    }

    /**
     * Save uses the current start and end. updateEndCal keeps end in step with start, so no
     * further checks happen here.
     */
    private boolean optionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.schedule_visit_save) {
            scheduleVisit(startCal.getTime(), endCal.getTime());
            return true;
        }

        return false;
    }

    /**
     * Fills the summary card from the loaded visit and hides each optional line whose value is
     * empty.
     */
    private void populateAgendaListItemView(View view) {
        TextView startDateTV = (TextView) view.findViewById(R.id.visitAgendaItemStartDateText);
        TextView startTimeTV = (TextView) view.findViewById(R.id.visitAgendaItemStartTimeText);
        TextView endDateTV = (TextView) view.findViewById(R.id.visitAgendaItemEndDateText);
        TextView endTimeTV = (TextView) view.findViewById(R.id.visitAgendaItemEndTimeText);
        View colourView = view.findViewById(R.id.visitAgendaItemColour);
        TextView contactTV = (TextView) view.findViewById(R.id.visitAgendaItemContactText);
        TextView addressTV = (TextView) view.findViewById(R.id.visitAgendaItemAddressText);
        TextView referenceTV = (TextView) view.findViewById(R.id.visitAgendaItemReferenceText);
        TextView durationTV = (TextView) view.findViewById(R.id.visitAgendaItemDurationText);
        TextView statusTV = (TextView) view.findViewById(R.id.visitAgendaItemStatusText);
        TextView workTypeTV = (TextView) view.findViewById(R.id.visitAgendaItemWorkTypeText);
        TextView descriptionTV = (TextView) view.findViewById(R.id.visitAgendaItemDescriptionText);
        TextView priorityTV = (TextView) view.findViewById(R.id.visitAgendaItemPriorityText);
        View onHoldIcon = view.findViewById(R.id.visitAgendaItemOnHoldIcon);
        // Date and time strings come from the "DueDate" comparator's formatDates for this visit
        // and are written to the four time labels.
        Map<String, String> times = VisitsSorter.getVisitSortComparator("DueDate").formatDates(visit);
        populateTimeLabels(new TextView[]{startDateTV, startTimeTV, endDateTV, endTimeTV}, times);
        // The end time label on the card is hidden whatever text it received above.
        endTimeTV.setVisibility(View.GONE);
        colourView.setBackgroundColor(VisitFunctions.calculateColour(getActivity(), visit));

        if (!StringUtils.isEmpty(visit.getContactName())) {
            contactTV.setText(visit.getContactName());
        } else {
            contactTV.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(visit.getContactAddressName())) {
            addressTV.setText(visit.getContactAddressName());
        } else {
            addressTV.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(visit.getReference())) {
            referenceTV.setText(visit.getReference());
        } else {
            referenceTV.setVisibility(View.GONE);
        }

        if (visit.hasDuration()) {
            durationTV.setText(visit.getDurationShortFormat());
        } else {
            durationTV.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(visit.getStatus().getCode())) {
            statusTV.setText(visit.getStatus().getCode());
        } else {
            statusTV.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(visit.getWorkTypeDescription())) {
            workTypeTV.setText(visit.getWorkTypeDescription());
        } else {
            workTypeTV.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(visit.getDescription())) {
            descriptionTV.setText(visit.getDescription());
        } else {
            descriptionTV.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(visit.getPriority())) {
            // Priorities longer than three characters are cut to three plus an ellipsis: "Urgent"
            // becomes "Urg…", and "Low" is shown whole.
            priorityTV.setText(visit.getPriority().length() > 3 ? visit.getPriority().substring(0, 3) + '\u2026' : visit.getPriority());
        } else {
            priorityTV.setVisibility(View.GONE);
        }

        if (!visit.isOnHold()) {
            onHoldIcon.setVisibility(View.GONE);
        } else {
            onHoldIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When updateCalendars is true, startCal is re-seeded from the visit's diary start and endCal
     * is derived from it; when false, the restored values are kept. The buttons are looked up and
     * their click listeners set again on every load.
     */
    private void populateScheduleVisitViews(View view, boolean updateCalendars) {

        if (updateCalendars) {
            startCal.setTime(visit.getDiaryStartDate());
            updateEndCal();
        }

        startDateBtn = (Button) view.findViewById(R.id.scheduleVisitStartDate);
        startTimeBtn = (Button) view.findViewById(R.id.scheduleVisitStartTime);
        todayBtn = (Button) view.findViewById(R.id.scheduleVisitTodayButton);

        startDateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives startCal. This class applies a selection only through the
                // DateTimePickerSelected handler.
                DialogFragment dateElementDialogFragment = DateElementDialogFragment.createInstance(startCal, true);
                dateElementDialogFragment.showSafely(DiaryScheduleVisitFragment.this,
                        DiaryScheduleVisitFragment.this.getFragmentManager(), DateElementDialogFragment.TAG);
            }
        });

        startTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment timeElementDialogFragment = TimeElementDialogFragment.createInstance(startCal, true);
                timeElementDialogFragment.showSafely(DiaryScheduleVisitFragment.this, DiaryScheduleVisitFragment.this.getFragmentManager(), null);
            }
        });

        endTimeTxt = (TextView) view.findViewById(R.id.scheduleVisitEndTime);
        TextView endTimeTxtLabel = (TextView) view.findViewById(R.id.scheduleVisitEndTimeLabel);
        // Needs startDateBtn, startTimeBtn, todayBtn and endTimeTxt assigned, which the lookups
        // above ensure.
        updateStartDateAndTime();

        // Without a duration, endCal still holds start plus the default duration, but it is not
        // shown.
        if (!visit.hasDuration()) {
            endTimeTxt.setVisibility(View.GONE);
            endTimeTxtLabel.setVisibility(View.GONE);
        }

        todayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the calendar with the current instant. The refresh below then disables
                // the Today button through isDateToday, and it stays disabled until a later
                // refresh sees a different minute.
                startCal = Calendar.getInstance();
                updateEndCal();
                updateStartDateAndTime();
            }
        });
    }

    private void populateTimeLabel(Map<String, String> times, TextView timeView, String key) {
        timeView.setText(times.get(key));
    }

    private void populateTimeLabels(TextView[] timeViews, Map<String, String> times) {
        for (TextView timeView : timeViews) {
            timeView.setText("");
            int index = 0;
            for (String key : times.keySet()) {
                populateTimeLabel(times, timeViews[index], key);
                index++;
            }
        }
    }

    /**
     * Builds a Move operation carrying this visit's identity and the new start and end, then hands
     * it to the queue processor, which reports the result asynchronously.
     */
    private void scheduleVisit(Date startDate, Date endDate) {

        final DiaryQueueOperation diaryQueueOperation = new DiaryQueueOperation();
        diaryQueueOperation.setItemGuid(visit.getGuid());
        diaryQueueOperation.setItemType(visit.getItemType());
        diaryQueueOperation.setOperation(DiaryUpdateOperation.Move);
        diaryQueueOperation.setPendingStartDate(startDate);
        diaryQueueOperation.setPendingEndDate(endDate);
        diaryQueueOperation.setProvider(visit.getProvider());
        diaryQueueOperation.setTitle(visit.getDiaryTitle());

        // Orientation is held fixed while the save runs, so the activity is not recreated under
        // the pending callback. The callback releases it first, on both success and failure.
        UIUtils.lockScreenOrientation(getActivity());

        IDiaryQueueProcessor diaryQueueProcessor = ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class);
        diaryQueueProcessor.saveUpdate(diaryQueueOperation, new MessageHandler<Boolean>() {
            @Override
            public void perform(Boolean success) {

                UIUtils.unlockOrientation();

                // On failure the screen stays open with the user's choice intact, and nothing is
                // shown here.
                if (!success)
                    return;

                eventAggregator.publish(VisitUpdated.class, new VisitUpdated(visit));
                // Points the diary date manager at the new start date before the diary list is
                // opened.
                diaryDateManager.setCurrentDate(diaryQueueOperation.getPendingStartDate(), true);
                Intent diaryIntent = new Intent(getActivity(), DiaryItemsActivity.class);
                diaryIntent.putExtra("VISIT_GUID", visitGuid);
                startActivity(diaryIntent);
                // Closing comes last, after the diary list activity has been started.
                dismiss();
            }
        });
    }

    private void setUpToolbar(View layout) {

        toolbar = (Toolbar) layout.findViewById(R.id.diaryScheduleVisitFragmentToolbar);
        toolbar.setTitle(SettingsHolder.getSettings().getFormattedStrings(R.string.diary_schedule_visit_activity_title, FormatterHolder.formatFull()));
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Menu clicks are routed to optionsItemSelected because the menu is inflated into this
        // toolbar.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                                               @Override
                                               public boolean onMenuItemClick(MenuItem item) {
                                                   return optionsItemSelected(item);
                                               }
                                           }
        );

        // Required so that onCreateOptionsMenu is called, which is where the toolbar menu is
        // built.
        setHasOptionsMenu(true);
    }
    /**
     * End is start plus the duration in minutes, or plus DiaryUtils.DEFAULT_VISIT_DURATION when
     * the visit has none. Example: a start of 09:30 with a 90-minute visit gives an end of 11:00.
     * Requires visit to be loaded, and mutates endCal in place.
     */
    private void updateEndCal() {
        endCal.setTime(startCal.getTime());
        endCal.add(Calendar.MINUTE, visit.hasDuration() ? (int)visit.getDuration() : DiaryUtils.DEFAULT_VISIT_DURATION);
    }

    /**
     * Refreshes the three labels from the calendars and re-evaluates the Today button. Call it
     * after any change to startCal.
     */
    private void updateStartDateAndTime() {
        startDateBtn.setText(getFormattedDate(startCal));
        startTimeBtn.setText(getFormattedTime(startCal));
        endTimeTxt.setText(getFormattedDate(endCal) + " " + getFormattedTime(endCal));
        todayBtn.setEnabled(!isDateToday());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is not retained, so across configuration changes the calendars rely on the
        // saved-state path.
        setRetainInstance(false);
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        diaryDateManager = ServiceLocator.getDefault().getInstance(DiaryDateManager.class);

        visitGuid = (UUID) getArguments().getSerializable(VISIT_GUID);

        // Registered here and removed in onDestroy, so sync changes trigger a reload even while
        // the fragment is paused.
        entityObserver.startListening(Visit.class, visitGuid, changeListener);

        // On recreation the calendars are left to the state saver instead of being reset.
        if (savedInstanceState == null) {
            startCal = Calendar.getInstance();
            endCal = Calendar.getInstance();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Cleared first, so repeated invalidation after each load does not stack duplicate items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.diary_schedule_visit_options_menu);
        toolbar.getMenu().findItem(R.id.schedule_visit_save).setVisible(visit != null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.diary_schedule_visit_fragment, container, false);
        progressBarLayout = (RelativeLayout) view.findViewById(R.id.scheduleVisitProgressBarLayout);
        contentLayout = (RelativeLayout) view.findViewById(R.id.scheduleVisitContentContainer);
        // The content stays hidden, with the progress bar showing, until loadVisit succeeds.
        contentLayout.setVisibility(View.GONE);

        todayButtonContainer = view.findViewById(R.id.scheduleVisitTodayButtonContainer);

        setUpToolbar(view);

        // Only a fresh start seeds the calendars from the visit; after recreation the saved
        // calendars are kept.
        loadVisit((savedInstanceState == null));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        entityObserver.stopListening(Visit.class, visitGuid, changeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // These handlers are active only while the fragment is resumed. onResume adds the same
        // instances back, so each subscribe must stay paired with its unsubscribe.
        eventAggregator.unsubscribe(DateTimePickerSelected.class, handleDateTimeSelected);
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.unsubscribe(DiscardAddDiaryEvent.class, handleDiscardScheduleVisit);
        eventAggregator.unsubscribe(VisitRecalledEvent.class, handleVisitRecalledEvent);

    }

    @Override
    public void onResume() {
        super.onResume();
        eventAggregator.subscribeDefault(DateTimePickerSelected.class, handleDateTimeSelected);
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.subscribeDefault(DiscardAddDiaryEvent.class, handleDiscardScheduleVisit);
        eventAggregator.subscribeDefault(VisitRecalledEvent.class, handleVisitRecalledEvent);
    }

    public static final String TAG = UIUtils.generateTag(DiaryScheduleVisitFragment.class);

    /**
     * Copies the picked instant into the existing startCal without replacing the instance, then
     * derives the new end and refreshes the labels.
     */
    private final MessageHandler<DateTimePickerSelected> handleDateTimeSelected = new MessageHandler<DateTimePickerSelected>() {
        @Override
        public void perform(DateTimePickerSelected message) {

            final Calendar newDateTime = message.getSelectedDate();
            startCal.setTime(newDateTime.getTime());

            updateEndCal();
            updateStartDateAndTime();
        }
    };
}
