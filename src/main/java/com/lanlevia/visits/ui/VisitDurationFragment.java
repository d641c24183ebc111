/*
 * Lets the user move and resize a scheduled visit. It loads the visit by GUID, shows its start and
 * end as date and time buttons and its length as day, hour and minute pickers, and on save queues
 * a Move operation with the pending start, end and duration. startDate, endDate and visitDuration
 * (in minutes) are shared state kept in step: picker changes recompute endDate from startDate, a
 * new start shifts the end by the same duration, and a new end recomputes the duration. Date and
 * time picks, back presses, discards and recalls arrive as EventAggregator events, subscribed in
 * onStart and dropped in onStop, and a sync listener reloads the visit when it changes.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.ui.DateElementDialogFragment;
import com.lanlevia.forms.ui.TimeElementDialogFragment;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.diary.DiaryDateManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.diary.utils.DiaryUtils;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.CloseEditDiaryEventFragment;
import com.lanlevia.visits.events.DateTimePickerSelected;
import com.lanlevia.visits.events.DiscardEditDiaryEvent;
import com.lanlevia.visits.events.VisitRecalledEvent;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.IDiaryQueueProcessor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import auth.CanGoBackEvent;

public class VisitDurationFragment extends Fragment {
    public static final String TAG = "VisitDurationFragmentTag";
    private static final String DATE_FORMAT = "EEE dd MMM yyyy";
    private static final String TIME_FORMAT = "HH : mm";
    /**
     * Used as the fallback when the visit has no positive duration, and as the smallest gap
     * allowed when the chosen end is at or before the start.
     */
    private static final int MIN_VISIT_DURATION_IN_MINS = 1;

    /**
     * Upper bound of the non-wrapping day picker; hours and minutes cap at 23 and 59, so any
     * duration splits into one set of picker values.
     */
    private static final int MAX_DAYS = 54750;
    private static final int MAX_HOURS = 23;
    private static final int MAX_MINUTES = 59;
    /**
     * Each fragment has its own formatters, using the device locale, to label the start and end
     * buttons.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
    private final SimpleDateFormat timeFormatter = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());

    /**
     * Read from the arguments in onCreate; it keys the visit request, the sync listener and the
     * queued operation.
     */
    private UUID visitGuid;
    /**
     * Null until the first load completes; a load that returns no visit leaves it null, and
     * populateViews treats that as a recalled visit.
     */
    private Visit visit;

    @State
    Calendar startDate;

    @State
    Calendar endDate;

    /**
     * Length in minutes; it is cast to int when written to the visit and the queue operation.
     */
    @State
    long visitDuration;

    private Toolbar toolbar;
    private View progressBar;
    private View content;
    private View btnUnschedule;
    private NumberPicker numberPickerMinutes;
    private NumberPicker numberPickerHours;
    private NumberPicker numberPickerDays;
    private Button btnStartDate;
    private Button btnStartTime;
    private Button btnEndDate;
    private Button btnEndTime;
    private SyncRegistry entityObserver;
    private EventAggregator eventAggregator;
    private DiaryDateManager diaryDateManager;

    private MessageHandler<DateTimePickerSelected> handleDateTimeSelected;
    private MessageHandler<CanGoBackEvent> onBackPressedListener;
    private SyncListener visitChangedListener;

    /**
     * These handlers are kept in fields so that onStop can unsubscribe the same instances that
     * onStart subscribed.
     */
    private final MessageHandler<DiscardEditDiaryEvent> handleDiscardEditDiaryEvent = new MessageHandler<DiscardEditDiaryEvent>() {
        @Override
        public void perform(DiscardEditDiaryEvent message) {
            navigateBack();
        }
    };

    private final MessageHandler<VisitRecalledEvent> handleVisitRecalledEvent = new MessageHandler<VisitRecalledEvent>() {
        @Override
        public void perform(VisitRecalledEvent event) {
            dismiss();
        }
    };

    /**
     * Turns mouse-wheel events into fixed 60-pixel scrolls: a negative vertical axis value scrolls
     * by -60 and any other value by +60, and the event is consumed. Non-scroll generic motions
     * return false so default handling still runs.
     */
    View.OnGenericMotionListener onGenericMotionListener = new View.OnGenericMotionListener() {
        @Override
        public boolean onGenericMotion(View view, MotionEvent motionEvent) {
            final int mouseScrollValue = 60;

            if (motionEvent.getAction() == MotionEvent.ACTION_SCROLL) {
                final float vScroll = motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL);
                view.scrollBy(0, (vScroll < 0) ? -mouseScrollValue : mouseScrollValue);
                return true;
            }
            return false;
        }
    };

    /**
     * Closes the editor with flag true, where navigateBack passes false; it is used after a save
     * completes and when the visit is recalled.
     */
    private void dismiss() {
        eventAggregator.publish(CloseEditDiaryEventFragment.class, new CloseEditDiaryEventFragment(true));
    }

    /**
     * Every date/time button and picker follows the ManageVisits permission; this is re-evaluated
     * on each populateViews.
     */
    private void enableViews(){
        boolean hasEditPermission = hasEditPermission();
        btnStartDate.setEnabled(hasEditPermission);
        btnStartTime.setEnabled(hasEditPermission);
        btnEndDate.setEnabled(hasEditPermission);
        btnEndTime.setEnabled(hasEditPermission);
        numberPickerDays.setEnabled(hasEditPermission);
        numberPickerHours.setEnabled(hasEditPermission);
        numberPickerMinutes.setEnabled(hasEditPermission);
    }

    /**
     * The GUID is stored under "VISIT_GUID", which onCreate reads back, so the two keys must
     * match.
     */
    public static VisitDurationFragment getInstance(UUID visitGuid) {
        Bundle args = new Bundle();
        args.putSerializable("VISIT_GUID", visitGuid);
        VisitDurationFragment fragment = new VisitDurationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean hasEditPermission() {
        return DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageVisits);
    }

    /**
     * Fetches the visit when none is cached or when the sync listener reports a change; otherwise
     * it repopulates from the cached visit. The callback passes visitUpdated through, so a reload
     * shows the "updated" dialog and keeps the user's edited dates.
     */
    private void loadVisit(boolean visitUpdated, Bundle savedInstanceState) {
        if (visit == null || visitUpdated) {
            sendRequest(new GetVisitRequest(visitGuid), new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {
                @Override
                public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {
                    visit = result.getResponse().getVisit();
                    populateViews(visitUpdated, savedInstanceState);
                }
            });
        } else {
            populateViews(false, savedInstanceState);
        }
    }

    private void navigateBack() {
        eventAggregator.publish(CloseEditDiaryEventFragment.class, new CloseEditDiaryEventFragment(false));
    }

    /**
     * Marks the event handled so later subscribers skip it, then asks for confirmation instead of
     * leaving. A published DiscardEditDiaryEvent then reaches handleDiscardEditDiaryEvent, which
     * navigates back.
     */
    private void onBackPressed(CanGoBackEvent message) {
        if (message.isHandled()) {
            return;
        }
        message.setHandled(true);
        DiscardEditDiaryEventDialogFragment.getInstance().showSafely(this, getFragmentManager(), DiscardEditDiaryEventDialogFragment.TAG);
    }

    /**
     * A new start keeps the duration and shifts the end. For example, with a 90-minute duration, a
     * start of 10:00 gives an end of 11:30. A new end recomputes the duration and refreshes the
     * pickers.
     */
    private void onDateTimeSelected(DateTimePickerSelected message) {
        long selectedDate = message.getSelectedDate().getTimeInMillis();

        if (message.isFromDate()) {
            startDate.setTimeInMillis(selectedDate);
            endDate.setTimeInMillis(selectedDate + DateUtils.minutesToMillis(visitDuration));
            updateStartTimeViews();
            updateEndTimeViews();
        } else {
            long startTime = startDate.getTimeInMillis();

            // An end at or before the start is clamped to one minute after it. For example, with a
            // start of 09:00 and an end of 08:30, the end becomes 09:01 and visitDuration becomes
            // 1.
            if (selectedDate <= startTime) {
                selectedDate = startTime + DateUtils.minutesToMillis(MIN_VISIT_DURATION_IN_MINS);
            }
            endDate.setTimeInMillis(selectedDate);
            visitDuration = DateUtils.millisToMinutes(endDate.getTimeInMillis() - startDate.getTimeInMillis());
            updateEndTimeViews();
            updateNumberPickers();
        }
    }

    /**
     * Save is refused for other menu items. A zero duration is raised to one minute through the
     * minutes picker, and updateDuration is called explicitly because NumberPicker.setValue does
     * not fire the value-change listener, so endDate would stay equal to startDate.
     */
    private boolean optionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.save_visit_duration) {
            return false;
        }
        if (visitDuration == 0) {
            numberPickerMinutes.setValue(1);
            updateDuration();
        }
        saveDuration();

        return true;
    }

    /**
     * The menu is invalidated so the save item's visibility reflects whether a visit is now
     * loaded. With no visit, the recalled dialog appears and the content stays hidden behind the
     * progress bar.
     */
    private void populateViews(boolean visitUpdated, Bundle savedInstanceState) {
        enableViews();
        getBaseActivity().invalidateOptionsMenu();
        if (visit == null) {
            showVisitUpdatedDialogFragment(R.string.visit_recalled_title, R.string.visit_edit_recalled_message);
            return;
        }
        updateContentVisibility(true);
        // Seeds the fields from the visit only on a fresh open. After a state restore or a sync
        // reload, the user's edited values are kept and only the views are refreshed.
        if (savedInstanceState == null && !visitUpdated) {
            // For example, a stored duration of 0 becomes 1 minute, so a start at 14:00 gives an
            // end at 14:01.
            visitDuration = visit.getDuration() > 0? visit.getDuration() : MIN_VISIT_DURATION_IN_MINS;
            // This local startDate shadows the field, which is reached through this.startDate.
            // With no display start, the field's current value is used, which on a fresh open is
            // the time onCreate created it.
            Date startDate = visit.getDisplayScheduleStartDate() != null ? visit.getDisplayScheduleStartDate() : this.startDate.getTime();
            startDate = DiaryUtils.clearSeconds(startDate);
            this.startDate.setTimeInMillis(startDate.getTime());
            endDate.setTimeInMillis(this.startDate.getTimeInMillis() + DateUtils.minutesToMillis(visitDuration));
        }
        updateNumberPickers();
        updateStartTimeViews();
        updateEndTimeViews();
        setBtnUnschedule();
        if (visitUpdated) {
            showVisitUpdatedDialogFragment(R.string.visit_updated_title, R.string.visit_edit_updated_message);
        }
    }

    /**
     * Writes the pending start, end and duration onto the visit first, then copies those same
     * pending values into a Move operation. The pending duration fills both the pending and the
     * estimated duration.
     */
    private void saveDuration() {
        visit.setPendingStartDate(startDate.getTime());
        visit.setPendingEndDate(endDate.getTime());
        visit.setPendingEstimatedDuration((int) visitDuration);

        DiaryQueueOperation diaryQueueOperation = new DiaryQueueOperation();
        diaryQueueOperation.setItemGuid(visitGuid);
        diaryQueueOperation.setItemType(DiaryItemType.Visit);
        diaryQueueOperation.setOperation(DiaryUpdateOperation.Move);
        diaryQueueOperation.setPendingStartDate(visit.getPendingStartDate());
        diaryQueueOperation.setPendingEndDate(visit.getPendingEndDate());
        diaryQueueOperation.setPendingEstimatedDuration(visit.getPendingEstimatedDuration());
        diaryQueueOperation.setEstimatedDuration(visit.getPendingEstimatedDuration());

        // Orientation is locked while the queue saves, so a rotation cannot recreate the activity
        // before the callback runs. The callback closes the editor, moves the diary to the new
        // start date and unlocks orientation.
        UIUtils.lockScreenOrientation(getActivity());

        IDiaryQueueProcessor diaryQueue = ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class);
        diaryQueue.saveUpdate(diaryQueueOperation, new MessageHandler<Boolean>() {
            @Override
            public void perform(Boolean isOnline) {
                dismiss();
                diaryDateManager.setCurrentDate(visit.getPendingStartDate(), true);
                UIUtils.unlockOrientation();
            }
        });
    }

    /**
     * Each of the four date/time buttons opens a dialog on the calendar it shows; true marks the
     * start pickers and false the end pickers, and onDateTimeSelected branches on isFromDate of
     * the resulting event.
     */
    private void setBtnEndDate(View view) {
        btnEndDate = view.findViewById(R.id.btnVisitDurationEndDate);
        btnEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialogFragment(endDate, false);
            }
        });
    }

    private void setBtnEndTime(View view) {
        btnEndTime = view.findViewById(R.id.btnVisitDurationEndTime);
        btnEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialogFragment(endDate, false);
            }
        });
    }

    private void setBtnStartDate(View view) {
        btnStartDate = view.findViewById(R.id.btnVisitDurationStartDate);
        btnStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialogFragment(startDate, true);
            }
        });
    }

    private void setBtnStartTime(View view) {
        btnStartTime = view.findViewById(R.id.btnVisitDurationStartTime);
        btnStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeDialogFragment(startDate, true);
            }
        });
    }

    /**
     * Shown only when the visit is neither complete nor started and the user holds
     * UnscheduleVisits. The click listener is attached even when the button is hidden, but a GONE
     * view receives no clicks.
     */
    private void setBtnUnschedule() {
        boolean visitEditable = !visit.isComplete()
                && !visit.isStarted()
                && DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.UnscheduleVisits);

        btnUnschedule.setVisibility(visitEditable ? View.VISIBLE : View.GONE);
        btnUnschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                Bundle bundle = new Bundle();
                // The dialog receives the visit's GUID and item type under these keys.
                bundle.putSerializable("DIARY_ITEM_GUID", visit.getGuid());
                bundle.putSerializable("DIARY_ITEM_TYPE", visit.getItemType());
                DeleteUnscheduleDiaryEventDialogFragment unscheduleDiaryEventDialogFragment = DeleteUnscheduleDiaryEventDialogFragment.createInstance(bundle);
                unscheduleDiaryEventDialogFragment.showSafely(VisitDurationFragment.this, fragmentManager, "DeleteUnscheduleDiaryEventDialogFragment");
            }
        });
    }

    /**
     * The day picker does not wrap. Hours and minutes do wrap, so scrolling minutes past 59
     * returns to 0 without carrying into hours.
     */
    private void setNumberPickerDays(View view) {
        numberPickerDays = view.findViewById(R.id.visitDurationDay);
        setUpNumberPicker(numberPickerDays, 0, MAX_DAYS, false);
    }

    private void setNumberPickerHours(View view) {
        numberPickerHours = view.findViewById(R.id.visitDurationHour);
        setUpNumberPicker(numberPickerHours, 0, MAX_HOURS, true);
    }

    private void setNumberPickerMinutes(View view) {
        numberPickerMinutes = view.findViewById(R.id.visitDurationMinute);
        setUpNumberPicker(numberPickerMinutes, 0, MAX_MINUTES, true);
    }

    /**
     * Any change on any of the three pickers recomputes visitDuration from all of them and moves
     * endDate.
     */
    private void setUpNumberPicker(NumberPicker numberPicker, int minValue, int maxValue, boolean wrapSelectorWheel) {
        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        numberPicker.setWrapSelectorWheel(wrapSelectorWheel);
        numberPicker.setOnGenericMotionListener(onGenericMotionListener);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDuration();
            }
        });

        UIUtils.setNumberPickerDividerColor(numberPicker);
    }

    /**
     * The close icon leaves without the discard confirmation that a back press shows. Menu clicks
     * go through the toolbar's own listener, and setHasOptionsMenu makes onCreateOptionsMenu run
     * so it can inflate the menu into this toolbar.
     */
    private void setUpToolbar(View view) {
        toolbar = view.findViewById(R.id.visitDurationFragmentToolbar);
        toolbar.setTitle(R.string.diary_detail_edit_title);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                return optionsItemSelected(menuItem);
            }
        });
        setHasOptionsMenu(true);
    }

    /**
     * The content starts hidden behind the progress bar. Every view is looked up before loadVisit
     * because populateViews runs at once when a visit is already cached.
     */
    private void setUpViews(View view, Bundle bundle) {
        progressBar = view.findViewById(R.id.visitDurationProgressBar);
        content = view.findViewById(R.id.visitDurationContent);
        btnUnschedule = view.findViewById(R.id.visitDurationUnscheduleBtn);
        updateContentVisibility(false);
        setBtnStartDate(view);
        setBtnStartTime(view);
        setBtnEndDate(view);
        setBtnEndTime(view);
        setNumberPickerDays(view);
        setNumberPickerHours(view);
        setNumberPickerMinutes(view);

        loadVisit(false, bundle);
    }

    private void showDateDialogFragment(Calendar date, boolean isStartDate) {
        DateElementDialogFragment dateElementDialogFragment = DateElementDialogFragment.createInstance(date, isStartDate);
        dateElementDialogFragment.showSafely(this, getFragmentManager(), DateElementDialogFragment.TAG);
    }

    private void showTimeDialogFragment(Calendar time, boolean isStartTime) {
        TimeElementDialogFragment elementTimeDialogFragment = TimeElementDialogFragment.createInstance(time, isStartTime);
        elementTimeDialogFragment.showSafely(this, getFragmentManager(), TimeElementDialogFragment.TAG);
    }

    /**
     * Any dialog already showing under the same tag is dismissed first, so only one is visible.
     * The title and message resources are format templates filled with FormatterHolder values.
     */
    private void showVisitUpdatedDialogFragment(int titleRes, int messageRes) {
        FragmentManager fm = getFragmentManager();
        VisitUpdatedDialogFragment visitUpdatedDialogFragment = (VisitUpdatedDialogFragment) fm.findFragmentByTag(VisitUpdatedDialogFragment.TAG);
        if (visitUpdatedDialogFragment != null) {
            UIUtils.dismissNow(fm, visitUpdatedDialogFragment);
        }

        String title = String.format(getString(titleRes), FormatterHolder.formatFull());
        String message = String.format(getString(messageRes), FormatterHolder.format(true, false));
        boolean showActionButtons = true;
        visitUpdatedDialogFragment = VisitUpdatedDialogFragment.getInstance(title, message, showActionButtons);

        visitUpdatedDialogFragment.showSafely(this, fm, VisitUpdatedDialogFragment.TAG);
    }

    /**
     * INVISIBLE rather than GONE keeps the content's layout space while loading.
     */
    private void updateContentVisibility(boolean isLoaded) {
        content.setVisibility(isLoaded ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(isLoaded ? View.GONE : View.VISIBLE);
    }

    /**
     * The three picker values are summed in minutes, and the end is always placed that many
     * minutes after the current start.
     */
    private void updateDuration() {
        visitDuration = DateUtils.daysToMinutes(numberPickerDays.getValue()) +
                DateUtils.hoursToMinutes(numberPickerHours.getValue()) +
                numberPickerMinutes.getValue();
        endDate.setTimeInMillis(startDate.getTimeInMillis() + DateUtils.minutesToMillis(visitDuration));
        updateEndTimeViews();
    }

    /**
     * The end labels are refreshed each time endDate changes, whether from pickers, a new start or
     * a new end.
     */
    private void updateEndTimeViews() {
        btnEndDate.setText(dateFormatter.format(endDate.getTime()));
        btnEndTime.setText(timeFormatter.format(endDate.getTime()));
    }

    //Calculate the number of Days, hours and minutes from visit duration which will be in minutes
    private void updateNumberPickers() {
        //Convert to days. There are 1440 minutes per day
        int days = (int) (visitDuration / 1440);

        //Convert to hours. There are 60 minutes per hour.
        int hours = (int) ((visitDuration - DateUtils.daysToMinutes(days)) / 60);

        //Calculate the rest of minutes.
        int minutes = (int) (visitDuration - DateUtils.daysToMinutes(days) - DateUtils.hoursToMinutes(hours));

        //Set the values on the UI
        numberPickerDays.setValue(days);
        // For example, 1590 minutes gives 1 day (1440), then (1590 - 1440) / 60 = 2 hours, then
        // 1590 - 1440 - 120 = 30 minutes.
        numberPickerHours.setValue(hours);
        numberPickerMinutes.setValue(minutes);
    }

    private void updateStartTimeViews() {
        btnStartDate.setText(dateFormatter.format(startDate.getTime()));
        btnStartTime.setText(timeFormatter.format(startDate.getTime()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without retention, the fragment is recreated on configuration change and relies on its
        // @State fields and the visit reload.
        setRetainInstance(false);

        // New calendars only on a fresh start; with saved state, the @State fields supply them.
        if (savedInstanceState == null) {
            startDate = Calendar.getInstance();
            endDate = Calendar.getInstance();
        }

        visitGuid = (UUID) getArguments().getSerializable("VISIT_GUID");

        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        diaryDateManager = ServiceLocator.getDefault().getInstance(DiaryDateManager.class);

        handleDateTimeSelected = new MessageHandler<DateTimePickerSelected>() {
            @Override
            public void perform(DateTimePickerSelected message) {
                onDateTimeSelected(message);
            }
        };

        // A sync change reloads with visitUpdated true and no bundle, so the user's pending edits
        // survive and the "updated" dialog is shown.
        visitChangedListener = new SyncListener() {
            @Override
            public void onChanged() {
                loadVisit(true, null);
            }
        };

        onBackPressedListener = new MessageHandler<CanGoBackEvent>() {
            @Override
            public void perform(CanGoBackEvent message) {
                onBackPressed(message);
            }
        };
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared before inflating so repeated invalidations do not stack duplicate
        // items. Save stays hidden until a visit has loaded and while the user lacks edit
        // permission.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.visit_duration_options_menu);
        MenuItem itemSave = toolbar.getMenu().findItem(R.id.save_visit_duration);
        itemSave.setVisible(hasEditPermission() && visit != null);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visit_duration_fragment, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions and the sync listener are active only between onStart and onStop; onStop
        // removes the same five registrations.
        eventAggregator.subscribeDefault(DateTimePickerSelected.class, handleDateTimeSelected);
        eventAggregator.subscribeDefault(CanGoBackEvent.class, onBackPressedListener);
        eventAggregator.subscribeDefault(DiscardEditDiaryEvent.class, handleDiscardEditDiaryEvent);
        eventAggregator.subscribeDefault(VisitRecalledEvent.class, handleVisitRecalledEvent);
        entityObserver.startListening(Visit.class, visitGuid, visitChangedListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(DateTimePickerSelected.class, handleDateTimeSelected);
        eventAggregator.unsubscribe(CanGoBackEvent.class, onBackPressedListener);
        eventAggregator.unsubscribe(DiscardEditDiaryEvent.class, handleDiscardEditDiaryEvent);
        eventAggregator.unsubscribe(VisitRecalledEvent.class, handleVisitRecalledEvent);
        entityObserver.stopListening(Visit.class, visitGuid, visitChangedListener);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setUpViews runs first, so the pickers, buttons and visit load are in place before the
        // toolbar and its menu handling are wired.
        setUpViews(view, savedInstanceState);
        setUpToolbar(view);
    }

}
