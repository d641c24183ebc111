/*
 * Shows an add-or-edit form for one diary event, with a reason-code spinner, notes, and start and
 * end date and time buttons, then saves the event through a request and publishes an event to
 * close the form. onCreate decides between add and edit from the arguments and seeds the start and
 * end calendars. onViewCreated builds the views; for an edit it loads the stored event by GUID
 * before reason codes are requested. Reason codes are read first, then refreshed once, then read
 * again only if the first read came back empty. Picker results, back presses and discard
 * confirmations arrive through the event aggregator, and only between onStart and onStop.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.ui.DateElementDialogFragment;
import com.lanlevia.forms.ui.TimeElementDialogFragment;
import com.lanlevia.visits.diary.DiaryDateManager;
import com.lanlevia.visits.diary.utils.DiaryUtils;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.ReasonCode;
import com.lanlevia.visits.events.CloseAddDiaryEventFragment;
import com.lanlevia.visits.events.CloseEditDiaryEventFragment;
import com.lanlevia.visits.events.DateTimePickerSelected;
import com.lanlevia.visits.events.DiscardAddDiaryEvent;
import com.lanlevia.visits.events.DiscardEditDiaryEvent;
import com.lanlevia.visits.service.GetDiaryEventRequest;
import com.lanlevia.visits.service.GetDiaryEventResponse;
import com.lanlevia.visits.service.GetReasonCodesRequest;
import com.lanlevia.visits.service.GetReasonCodesResponse;
import com.lanlevia.visits.service.RefreshDiaryReasonCodesRequest;
import com.lanlevia.visits.service.RefreshDiaryReasonCodesResponse;
import com.lanlevia.visits.service.SaveDiaryEventRequest;
import com.lanlevia.visits.service.SaveDiaryEventResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import bearer.auth.AuthCallback;
import bearer.auth.AuthRequiredException;
import bearer.auth.CallbackHolder;
import auth.CanGoBackEvent;

public class DiaryEventDetailsContentFragment extends Fragment {
    /**
     * The provider read with this key goes into the reason-code lookup key and into every new
     * event.
     */
    private static final String DIARY_PROVIDER_KEY = "TM.DIARYPROVIDER";

    public static final String TAG = UIUtils.generateTag(DiaryEventDetailsContentFragment.class);

    /**
     * isNewEvent comes from the DIARY_ITEM_ADD_NEW argument; eventDetailLoaded becomes true once
     * reason codes start loading and controls whether the save and delete menu items are visible.
     */
    private boolean isNewEvent, eventDetailLoaded;
    /**
     * Lets the refresh request run once; handleReasonCodesRefreshed clears it so the second read
     * does not start another refresh.
     */
    private boolean shouldRequestRefreshReasonCodes = true;
    /**
     * Stays true until a read returns at least one reason code; after the refresh, a second read
     * happens only while this is still true.
     */
    private boolean shouldRefreshSpinnerAdapter = true;
    private Toolbar toolbar;
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat timeFormatter;
    private MenuItem saveButton;
    /**
     * Length of the event in milliseconds, kept so that moving the start also moves the end by the
     * same amount. Example: 09:00 to 09:30 gives 1,800,000, so picking a start of 10:00 sets the
     * end to 10:30.
     */
    private long durationInMilliseconds;

    @State String description;
    @State String title;
    @State Calendar startCal, endCal;

    private EditText notes;
    private TextView emptyMessage;
    private Spinner reasonCodesSpinner;
    private ArrayAdapter<ReasonCode> adapter;
    private Button fromDate, fromTime, toDate, toTime;
    private EventAggregator eventAggregator;
    private DiaryDateManager diaryDateManager;
    private DiaryEvent diaryEvent;
    /**
     * Placeholder entry inserted at position 0 of the spinner; a save with it selected is
     * rejected, and its drop-down row is hidden.
     */
    private ReasonCode selectReasonCode;
    private String diaryProvider;
    /**
     * True from the moment a save is sent until that save fails; while it is set, the toolbar
     * close button does nothing.
     */
    private boolean isSaving;
    private SettingStore settingsManager;

    /**
     * Handles a reason-code read: a non-empty list fills the spinner and cancels the later second
     * read, and on the first pass it also asks for a refresh.
     */
    private LoadCompleteListener<GetReasonCodesRequest, GetReasonCodesResponse> reasonCodesLoaded =
            new LoadCompleteListener<GetReasonCodesRequest, GetReasonCodesResponse>() {
                @Override
                public void loadComplete(RequestResult<GetReasonCodesRequest, GetReasonCodesResponse> result) {
                    final List<ReasonCode> reasonCodes = result.getResponse().getReasonCodes();
                    if (!reasonCodes.isEmpty()) {
                        shouldRefreshSpinnerAdapter = false;
                        updateReasonCodeSpinner(reasonCodes);
                    }

                    // True only until handleReasonCodesRefreshed runs, so the sequence is read,
                    // refresh, then at most one more read.
                    if (shouldRequestRefreshReasonCodes) {
                        sendRequest(new RefreshDiaryReasonCodesRequest(), reasonCodesRefreshed);
                    }
                }
            };

    /**
     * Handles the refresh result; whatever the outcome, control ends in
     * handleReasonCodesRefreshed, directly or after an authentication attempt.
     */
    private LoadCompleteListener<RefreshDiaryReasonCodesRequest, RefreshDiaryReasonCodesResponse> reasonCodesRefreshed =
            new LoadCompleteListener<RefreshDiaryReasonCodesRequest, RefreshDiaryReasonCodesResponse>() {
                @Override
                public void loadComplete(RequestResult<RefreshDiaryReasonCodesRequest,
                        RefreshDiaryReasonCodesResponse> result) {

                    // When authentication is required it publishes a CallbackHolder: success
                    // retries the refresh, and failure carries on as if the refresh had finished.
                    if (result.getResponse().getException() instanceof AuthRequiredException) {
                        eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback() {
                            @Override
                            public void onFail(Exception e) {
                                handleReasonCodesRefreshed();
                            }

                            @Override
                            public void onSuccess() {
                                sendRequest(new RefreshDiaryReasonCodesRequest(), reasonCodesRefreshed);
                            }
                        }));
                    } else {
                        handleReasonCodesRefreshed();
                    }
                }
            };

    /**
     * The bundle must not be null: onCreate reads DIARY_ITEM_ADD_NEW from it and, for an edit, the
     * title, dates, description and DIARY_ITEM_GUID.
     */
    public static DiaryEventDetailsContentFragment getInstance(Bundle bundle) {
        DiaryEventDetailsContentFragment fragment = new DiaryEventDetailsContentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Marks the refresh as done and reads the codes again only if no earlier read gave a non-empty
     * list; that read lands in reasonCodesLoaded, which will not refresh again.
     */
    private void handleReasonCodesRefreshed() {
        shouldRequestRefreshReasonCodes = false;
        if (shouldRefreshSpinnerAdapter) {
            // Uses the same key as loadReasonCodes, so the second read asks for the same list.
            sendRequest(new GetReasonCodesRequest(String.format("DIARY_%1$s_%2$s", diaryProvider, DiaryEvent.DEFAULT_EVENT_TYPE)),
                    reasonCodesLoaded);
        }
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // With instance retention off, the fragment is rebuilt on configuration change, which is
        // why the form values are kept in @State fields.
        setRetainInstance(false);
        // Both formatters use the device locale; in an English locale a date shows as "Mon 05 Feb"
        // and a time as "09 : 30".
        dateFormatter = new SimpleDateFormat("EEE dd MMM", Locale.getDefault());
        timeFormatter = new SimpleDateFormat("HH : mm", Locale.getDefault());
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
        diaryDateManager = ServiceLocator.getDefault().getInstance(DiaryDateManager.class);
        settingsManager = ServiceLocator.getDefault().getInstance(SettingStore.class);
        Bundle args = getArguments();
        isNewEvent = args.getBoolean("DIARY_ITEM_ADD_NEW");
        // The placeholder is a fresh object with only a description, and saveDiaryEvent detects it
        // by reference.
        selectReasonCode = new ReasonCode();
        selectReasonCode.setDescription(SettingsHolder.getSettings().getString(R.string.diary_select_reason));
        // setInitialState must run before the duration is computed, because on first launch it is
        // what creates startCal and endCal.
        setInitialState(args, state);
        // For a new event this is the default duration; for an edit it is the stored end minus the
        // stored start.
        durationInMilliseconds = endCal.getTimeInMillis() - startCal.getTimeInMillis();
        diaryProvider = settingsManager.get(DIARY_PROVIDER_KEY).getString("rm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.diary_event_details_content_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateViews(view);

        // A new event goes straight to reason codes; an edit first loads the stored event so that
        // editDiaryEvent has an object to update.
        if (isNewEvent) {
            loadReasonCodes();
        } else {
            // The GUID argument selects which stored event the request loads.
            UUID guid = (UUID) getArguments().getSerializable("DIARY_ITEM_GUID");
            sendRequest(new GetDiaryEventRequest(guid),
                    new LoadCompleteListener<GetDiaryEventRequest, GetDiaryEventResponse>() {
                        @Override
                        public void loadComplete(RequestResult<GetDiaryEventRequest, GetDiaryEventResponse> result) {
                            diaryEvent = result.getResponse().getDiaryEvent();
                            loadReasonCodes();
                        }
                    });
        }
    }

    private void loadReasonCodes() {
        // Set before invalidating the menu so that onCreateOptionsMenu shows the save item, and
        // for edits the delete item.
        eventDetailLoaded = true;
        getActivity().supportInvalidateOptionsMenu();
        sendRequest(new GetReasonCodesRequest(String.format("DIARY_%1$s_%2$s", diaryProvider, DiaryEvent.DEFAULT_EVENT_TYPE)),
                reasonCodesLoaded);
    }

    private void setInitialState(Bundle args, Bundle state) {
        // A non-null state means recreation; the fields are left as restored from saved state, and
        // the arguments are not read again.
        if (state != null) return;

        startCal = Calendar.getInstance();
        endCal = Calendar.getInstance();

        if (!isNewEvent) {
            title = args.getString("DIARY_ITEM_TITLE");
            // A missing date argument gives -1 ms, which is one millisecond before the epoch.
            startCal.setTimeInMillis(args.getLong("DIARY_ITEM_START_DATE", -1));
            endCal.setTimeInMillis(args.getLong("DIARY_ITEM_END_DATE", -1));
            description = args.getString("DIARY_ITEM_DESC");
        } else {
            // A new event starts now and ends DEFAULT_DIARY_EVENT_DURATION minutes later.
            endCal.add(Calendar.MINUTE, DiaryUtils.DEFAULT_DIARY_EVENT_DURATION);
        }
    }

    private void populateViews(View view) {
        notes = (EditText) view.findViewById(R.id.diaryEventNotes);
        // The saved event takes its text from this EditText at save time.
        if (description != null) notes.setText(description);
        emptyMessage = (TextView) view.findViewById(R.id.noReasonCodesEmptyMessage);
        reasonCodesSpinner = (Spinner) view.findViewById(R.id.reasonCodesSelection);
        // Passing null hides the spinner and shows the empty message until codes arrive.
        updateReasonCodeSpinner(null);

        fromDate = (Button) view.findViewById(R.id.fromDate);
        fromTime = (Button) view.findViewById(R.id.fromTime);
        toDate = (Button) view.findViewById(R.id.toDate);
        toTime = (Button) view.findViewById(R.id.toTime);

        fromDate.setInputType(InputType.TYPE_NULL);
        fromDate.setText(getFormattedDate(startCal));
        fromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start pickers pass true and end pickers pass false, each along with the calendar
                // it edits.
                DialogFragment f = DateElementDialogFragment.createInstance(startCal, true);
                f.showSafely(DiaryEventDetailsContentFragment.this, getFragmentManager(), DateElementDialogFragment.TAG);
            }
        });

        fromTime.setText(getFormattedTime(startCal));
        fromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment f = TimeElementDialogFragment.createInstance(startCal, true);
                f.showSafely(DiaryEventDetailsContentFragment.this, getFragmentManager(), TimeElementDialogFragment.TAG);
            }
        });

        toDate.setInputType(InputType.TYPE_NULL);
        toDate.setText(getFormattedDate(endCal));
        toDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment f = DateElementDialogFragment.createInstance(endCal, false);
                f.showSafely(DiaryEventDetailsContentFragment.this, getFragmentManager(), DateElementDialogFragment.TAG);
            }
        });

        toTime.setText(getFormattedTime(endCal));
        toTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment f = TimeElementDialogFragment.createInstance(endCal, false);
                f.showSafely(DiaryEventDetailsContentFragment.this, getFragmentManager(), TimeElementDialogFragment.TAG);
            }
        });

        setUpToolbar(view);
    }

    private void setUpToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.diaryEventDetailContentToolbar);
        toolbar.setTitle(R.string.diary_detail_edit_title);
        toolbar.setNavigationIcon(R.drawable.ic_close);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close is ignored while a save is in flight, so the form is not dismissed before
                // the save callback closes it or re-enables saving.
                if (isSaving) return;

                if (isNewEvent) {
                    closeAddDiaryEventFragment();
                } else {
                    closeEditDiaryEventFragment(false);
                }
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return optionsItemSelected(item);
            }
        });

        // the toolbar menu is filled in onCreateOptionsMenu
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The menu is cleared first because this runs again after each invalidation, and inflating
        // without clearing would duplicate the items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.diary_save_event_options_menu);
        // Delete shows only for an existing event, and neither item shows until reason codes start
        // loading; saveButton is kept so that saves can disable and re-enable it.
        toolbar.getMenu().findItem(R.id.delete_diary_item).setVisible(!isNewEvent && eventDetailLoaded);
        saveButton = toolbar.getMenu().findItem(R.id.save_diary_item).setVisible(eventDetailLoaded);
    }

    private boolean optionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save_diary_item) {
            saveDiaryEvent();
            return true;
        } else if (item.getItemId() == R.id.delete_diary_item) {
            // The delete dialog gets this fragment's own arguments, including the event's
            // identifiers.
            DeleteUnscheduleDiaryEventDialogFragment.createInstance(getArguments())
                    .showSafely(this, getFragmentManager(), "DeleteUnscheduleDiaryEventDialogFragment");
            return true;
        }
        return false;
    }

    private void saveDiaryEvent() {
        // getSelectedItem is null when the spinner has no adapter or no items, as when reason
        // codes never arrived.
        ReasonCode selectedReason = (ReasonCode) reasonCodesSpinner.getSelectedItem();

        // The placeholder is detected by reference; a filled list always has it at index 0.
        if (selectedReason == null || selectedReason == selectReasonCode) {
            Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.diary_invalid_reason_code),
                    Toast.LENGTH_LONG).show();
            return;
        } else if (endCal.before(startCal)) {
            Toast.makeText(getActivity(), SettingsHolder.getSettings().getString(R.string.diary_invalid_date),
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (isNewEvent) {
            addDiaryEvent(selectedReason);
        } else {
            editDiaryEvent(selectedReason);
        }
    }

    private void addDiaryEvent(ReasonCode selected) {
        // This local shadows the diaryEvent field; a new event gets a fresh random GUID and a
        // Create pending operation.
        DiaryEvent diaryEvent = new DiaryEvent();
        diaryEvent.setGuid(UUID.randomUUID());
        diaryEvent.setProvider(diaryProvider);
        diaryEvent.setItemType(DiaryEvent.DEFAULT_EVENT_TYPE);
        diaryEvent.setPendingOperation(DiaryUpdateOperation.Create);
        setUpDiaryEvent(diaryEvent, selected, true);
    }

    private void editDiaryEvent(ReasonCode selected) {
        // The field stays null until GetDiaryEventRequest completes, and in that case the save
        // does nothing.
        if (diaryEvent == null) return;
        diaryEvent.setPendingOperation(DiaryUpdateOperation.Update);
        setUpDiaryEvent(diaryEvent, selected, false);
    }

    private void setUpDiaryEvent(final DiaryEvent diaryEvent, ReasonCode selected, final boolean isAddEvent) {
        // Saving is disabled before the request is sent, so repeated taps cannot send duplicates;
        // the failure path enables it again.
        saveButton.setEnabled(false);
        isSaving = true;

        diaryEvent.setReasonDescription(selected.getDescription());
        diaryEvent.setReasonCode(selected.getCode());
        diaryEvent.setDescription(notes.getText().toString().trim());
        // Start and end are written as pending dates on the event.
        diaryEvent.setPendingStartDate(new Date(startCal.getTimeInMillis()));
        diaryEvent.setPendingEndDate(new Date(endCal.getTimeInMillis()));
        // The helper's duration in minutes is narrowed to int.
        diaryEvent.setEstimatedDuration((int) DiaryUtils.getDiaryItemDurationMinutes(startCal.getTime(), endCal.getTime()));

        // keep the screen orientation fixed until the save has completed
        UIUtils.lockScreenOrientation(getActivity());

        sendRequest(new SaveDiaryEventRequest(diaryEvent),
                new LoadCompleteListener<SaveDiaryEventRequest, SaveDiaryEventResponse>() {
                    @Override
                    public void loadComplete(RequestResult<SaveDiaryEventRequest, SaveDiaryEventResponse> result) {
                        // On success the diary moves to the event's start date and the form
                        // closes; an edit closes with pushToQueue true, while a discard or plain
                        // close passes false.
                        if (result.getResponse().isSavedAndQueued()) {
                            diaryDateManager.setCurrentDate(diaryEvent.getDiaryStartDate(), true);
                            if (isAddEvent) {
                                closeAddDiaryEventFragment();
                            } else {
                                closeEditDiaryEventFragment(true);
                            }
                        } else {
                            saveButton.setVisible(true);
                            saveButton.setEnabled(true);
                            isSaving = false;
                        }
                        // Unlocking runs on both outcomes, matching the lock taken before the
                        // request.
                        UIUtils.unlockOrientation();
                    }
                });
    }

    private void updateReasonCodeSpinner(final List<ReasonCode> reasonCodes) {
        // A null or empty list hides the spinner and shows the empty message; the existing adapter
        // and listener stay as they were.
        if (reasonCodes == null || reasonCodes.isEmpty()) {
            reasonCodesSpinner.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.VISIBLE);
            return;
        }

        reasonCodesSpinner.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        // The placeholder is inserted into the caller's list, so that list must be mutable; a new
        // ArrayAdapter uses this same list as its data.
        reasonCodes.add(0, selectReasonCode);

        if (adapter == null) {
            // The adapter is built once; later lists replace its contents.
            adapter = new ArrayAdapter<ReasonCode>(getActivity(), android.R.layout.simple_spinner_dropdown_item, reasonCodes) {
                @Override
                public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
                    // convertView is not passed on, so each row is inflated fresh and a hidden
                    // placeholder view is never recycled as a real row.
                    View v = super.getDropDownView(position, null, parent);
                    // The placeholder row is replaced by a zero-height, gone view, so it can show
                    // in the closed spinner but never appears in the drop-down.
                    if (adapter.getItem(position).equals(selectReasonCode)) {
                        TextView estimate = new TextView(getContext());
                        estimate.setHeight(0);
                        estimate.setVisibility(View.GONE);
                        v = estimate;
                    }

                    return v;
                }
            };

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            reasonCodesSpinner.setAdapter(adapter);
        } else {
            // When the adapter came from an earlier list, clear empties that list object, and the
            // new items are then copied into it.
            adapter.clear();
            adapter.addAll(reasonCodes);
            adapter.notifyDataSetChanged();
        }

        // Preselects the code whose description equals title, so an edited event or restored state
        // shows its earlier reason; with no match, the selection is left as the spinner has it.
        if (title != null) {
            for (int i = 0; i < reasonCodes.size(); ++i) {
                if (reasonCodes.get(i).getDescription().equals(title)) {
                    reasonCodesSpinner.setSelection(i);
                    break;
                }
            }
        }

        reasonCodesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ReasonCode selectedCode = (ReasonCode) parent.getItemAtPosition(position);
                title = selectedCode.getDescription();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions exist only between onStart and onStop, so messages published while the
        // fragment is stopped are not handled here.
        eventAggregator.subscribeDefault(DateTimePickerSelected.class, handleDateTimeSelected);
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.subscribeDefault(DiscardAddDiaryEvent.class, handleDiscardAddDiaryEvent);
        eventAggregator.subscribeDefault(DiscardEditDiaryEvent.class, handleDiscardEditDiaryEvent);
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(DateTimePickerSelected.class, handleDateTimeSelected);
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.unsubscribe(DiscardAddDiaryEvent.class, handleDiscardAddDiaryEvent);
        eventAggregator.unsubscribe(DiscardEditDiaryEvent.class, handleDiscardEditDiaryEvent);
    }

    private final MessageHandler<DateTimePickerSelected> handleDateTimeSelected = new MessageHandler<DateTimePickerSelected>() {
        @Override
        public void perform(DateTimePickerSelected message) {

            // The picked value is first copied into endCal in both branches; a start pick then
            // overwrites it with the new start plus the stored duration.
            Calendar cal = message.getSelectedDate();
            endCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                    cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

            if (message.isFromDate()) {
                startCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
                        cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
                // Example: with 30 minutes stored, picking a start of 23:50 sets the end to 00:20
                // the next day, which is why the end date label is refreshed below.
                endCal.setTimeInMillis(startCal.getTimeInMillis() + durationInMilliseconds);

                // A time pick refreshes both time labels, and a date pick refreshes the start date
                // label; the end date label is refreshed in either case.
                if (message.isTimeFormat()) {
                    fromTime.setText(getFormattedTime(startCal));
                    toTime.setText(getFormattedTime(endCal));
                } else {
                    fromDate.setText(getFormattedDate(startCal));
                }
                toDate.setText(getFormattedDate(endCal));
            } else {
                // keep at least one minute between start and end
                int addMinute = DateUtils.millisToMinutes(endCal.getTimeInMillis() - startCal.getTimeInMillis()) == 0 ? 1 : 0;
                // Example: with a start of 09:00 and an end picked as 09:00, the difference is
                // zero minutes, so the end becomes 09:01.
                endCal.add(Calendar.MINUTE, addMinute);
                // End picks refresh the end label and store the new length, so a later start
                // change keeps it.
                if (message.isTimeFormat()) {
                    setToTimeAndDuration();
                } else {
                    toDate.setText(getFormattedDate(endCal));
                    // A date-only pick also stores the new length and refreshes the time label.
                    setToTimeAndDuration();
                }
            }
        }
    };

    private final MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent message) {
            // The back press is marked handled, and a discard confirmation matching the add or
            // edit mode is shown instead.
            message.setHandled(true);

            if (isNewEvent) {
                DialogFragment f = DiscardAddDiaryEventDialogFragment.getInstance();
                f.showSafely(DiaryEventDetailsContentFragment.this, getFragmentManager(), DiscardAddDiaryEventDialogFragment.TAG);
            } else {
                DialogFragment f = DiscardEditDiaryEventDialogFragment.getInstance();
                f.showSafely(DiaryEventDetailsContentFragment.this, getFragmentManager(), DiscardEditDiaryEventDialogFragment.TAG);
            }
        }
    };

    private final MessageHandler<DiscardAddDiaryEvent> handleDiscardAddDiaryEvent = new MessageHandler<DiscardAddDiaryEvent>() {
        @Override
        public void perform(DiscardAddDiaryEvent message) {
            // Discarding a new event closes the add form without saving.
            closeAddDiaryEventFragment();
        }
    };

    private final MessageHandler<DiscardEditDiaryEvent> handleDiscardEditDiaryEvent = new MessageHandler<DiscardEditDiaryEvent>() {
        @Override
        public void perform(DiscardEditDiaryEvent message) {
            // Discarding an edit closes with pushToQueue false, the same as the toolbar close.
            closeEditDiaryEventFragment(false);
        }
    };

    private void closeAddDiaryEventFragment() {
        // The fragment does not remove itself; it only publishes a close event for the matching
        // mode.
        eventAggregator.publish(CloseAddDiaryEventFragment.class, new CloseAddDiaryEventFragment());
    }

    private void closeEditDiaryEventFragment(boolean pushToQueue) {
        eventAggregator.publish(CloseEditDiaryEventFragment.class, new CloseEditDiaryEventFragment(pushToQueue));
    }

    private String getFormattedDate(Calendar cal) {
        return String.format(Locale.getDefault(), dateFormatter.format(cal.getTime()));
    }

    private String getFormattedTime(Calendar cal) {
        return String.format(Locale.getDefault(), timeFormatter.format(cal.getTime()));
    }

    /**
     * Example: with a start of 09:00 and the end moved to 10:15, this shows "10 : 15" and stores
     * 4,500,000 ms.
     */
    private void setToTimeAndDuration() {
        toTime.setText(getFormattedTime(endCal));
        durationInMilliseconds = endCal.getTimeInMillis() - startCal.getTimeInMillis();
    }
}
