/*
 * Shows one diary item from its fragment arguments: title, date range, address, reference,
 * description and a month/day calendar icon, with a row hidden when its text is blank. For items
 * of type Visit it also loads the Visit through a request. After each load it watches that Visit
 * for sync changes and for recall events, and reloads on every change. It shows a dialog when the
 * load fails, when the visit is gone or when it has changed. The loading flag and the loaded visit
 * drive the toolbar menu, which is rebuilt whenever setLoading invalidates the options menu. Menu
 * items publish navigation and close events or push the duration and event-editing fragments onto
 * the back stack.
 */
package com.lanlevia.visits.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.ServiceHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.shared.core.common.StringUtils;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.CloseEditDiaryEventFragment;
import com.lanlevia.visits.events.VisitNavigating;
import com.lanlevia.visits.events.VisitRecalledEvent;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.UUID;

public class AppointmentDetailFragment extends Fragment {
    public static final String TAG = UIUtils.generateTag(AppointmentDetailFragment.class);
    private String title;
    private Date startDate;
    private Date endDate;
    private String address;
    private String reference;
    private String description;
    private int dividerColor;
    private DiaryItemType type;
    private UUID itemGuid;
    /**
     * True while a visit request is outstanding; onCreateOptionsMenu reads it to put a progress
     * view on the view-visit item.
     */
    private boolean loading;
    /**
     * Read from the arguments; when true the busy-time edit item stays hidden.
     */
    private boolean hasPendingOperation;
    private Toolbar toolbar;

    /**
     * Set by the sync listener and never cleared, so once a change has arrived every later
     * successful load shows the update dialog instead of only ending the loading state.
     */
    private boolean visitChanged;

    /**
     * Null until a load returns a visit, and set back to null when a load returns none; the
     * duration menu item and view-visit navigation read it.
     */
    private Visit visit;

    protected SyncRegistry entityObserver;

    protected ServiceHelper serviceHelper = new ServiceHelper(false);

    /**
     * Runs on every GetVisitRequest completion; the change listener and the recall subscription
     * are registered before the error check, so this happens on failed loads as well.
     */
    private LoadCompleteListener<GetVisitRequest, GetVisitResponse> visitLoaded = new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {
        @Override
        public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {

            entityObserver.startListening(Visit.class, itemGuid, visitChangeListener);

            eventAggregator.subscribeDefault(VisitRecalledEvent.class, handleVisitRecalledEvent);

            // On error the loading flag is not cleared here; the error dialog is shown instead.
            if (result.getError() != null){
                handleVisitError();
                return;
            }

            visit = result.getResponse().getVisit();

            // A response without a visit is treated as a recall.
            if (visit == null) {
                handleVisitRecall();
            } else {
                // The first successful load only clears loading, while a reload started by a sync
                // change shows the update dialog and leaves loading as it is.
                if (visitChanged) {
                    handleVisitUpdate();
                } else {
                    setLoading(false);
                }
            }
        }
    };

    /**
     * Fires when the watched Visit changes: it marks the change, turns loading on and requests the
     * visit again, which ends back in visitLoaded.
     */
    private SyncListener visitChangeListener = new SyncListener() {
        @Override
        public void onChanged() {
            visitChanged = true;
            setLoading(true);
            loadVisit();
        }
    };

    /**
     * A recall event closes this screen by publishing the close event with true.
     */
    private final MessageHandler<VisitRecalledEvent> handleVisitRecalledEvent = new MessageHandler<VisitRecalledEvent>() {
        @Override
        public void perform(VisitRecalledEvent message) {
            eventAggregator.publish(CloseEditDiaryEventFragment.class, new CloseEditDiaryEventFragment(true));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the screen only for an OK result whose intent carries CLOSE_VISIT_INTENT_KEY set
        // to true; every other result is ignored.
        if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("CLOSE_VISIT_INTENT_KEY", false)) {
            eventAggregator.publish(CloseEditDiaryEventFragment.class, new CloseEditDiaryEventFragment(true));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        // Requires the arguments bundle set through getInstance; these fields are read once here
        // and are not changed afterwards.
        final Bundle arguments = getArguments();
        itemGuid = (UUID) arguments.getSerializable("DIARY_ITEM_GUID");
        title = arguments.getString("DIARY_ITEM_TITLE");
        // A missing date key falls back to -1, which is one millisecond before the epoch.
        startDate = new Date(arguments.getLong("DIARY_ITEM_START_DATE", -1));
        endDate = new Date(arguments.getLong("DIARY_ITEM_END_DATE", -1));
        address = arguments.getString("DIARY_ITEM_ADDRESS");
        reference = arguments.getString("DIARY_ITEM_REFERENCE");
        description = arguments.getString("DIARY_ITEM_DESC");
        // A missing color defaults to 0, which makes the divider fully transparent.
        dividerColor = arguments.getInt("DIARY_ITEM_DIVIDER_COLOR");
        // onCreateView calls equals on type, so the arguments must carry a type.
        type = (DiaryItemType) arguments.getSerializable("DIARY_ITEM_TYPE");
        hasPendingOperation = arguments.getBoolean("DIARY_ITEM_HASPENDING");
        entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appointment_detail_fragment, container, false);
        TextView title = view.findViewById(R.id.titleTextView);
        // Each row below is filled when its text is non-blank and set to GONE otherwise, so blank
        // fields take no space.
        if (!StringUtils.isBlank(this.title)) {
            title.setText(this.title);
        } else {
            title.setVisibility(View.GONE);
        }
        TextView dateTextView = view.findViewById(R.id.dateTextView);
        if (!StringUtils.isBlank(getFormattedDate(startDate, endDate))) {
            dateTextView.setText(getFormattedDate(startDate, endDate));
        } else {
            dateTextView.setVisibility(View.GONE);
        }
        TextView addressTextView = view.findViewById(R.id.addressTextView);
        if (!StringUtils.isBlank(address)) {
            addressTextView.setText(address);
        } else {
            addressTextView.setVisibility(View.GONE);
        }
        TextView referenceTextView = view.findViewById(R.id.referenceTextView);
        // Busy-time items never show their reference, even when one is given.
        if (!StringUtils.isBlank(reference) && !type.equals(DiaryItemType.BusyTime)) {
            referenceTextView.setText(reference);
        } else {
            referenceTextView.setVisibility(View.GONE);
        }
        TextView descTextView = view.findViewById(R.id.descriptionTextView);
        if (!StringUtils.isBlank(description)) {
            descTextView.setText(description);
        } else {
            descTextView.setVisibility(View.GONE);
        }
        // The calendar icon shows the abbreviated month and the two-digit day of the start date in
        // the default locale.
        TextView monthTextView = view.findViewById(R.id.calendarIconMonth);
        monthTextView.setText(getCalendarIconMonth(startDate));

        TextView dateIconTextView = view.findViewById(R.id.calendarIconDate);
        dateIconTextView.setText(getCalendarIconDate(startDate));

        view.findViewById(R.id.divider).setBackgroundColor(dividerColor);
        setUpToolbar(view);

        // Only Visit items load anything; other types end loading at once, so the menu appears
        // without a progress view.
        if(!type.equals(DiaryItemType.Visit)) {
            setLoading(false);
        } else {
            loadVisit();
        }

        return view;
    }

    /**
     * Loading is set before sending so the menu shows progress; the result arrives in visitLoaded.
     */
    private void loadVisit() {
        setLoading(true);
        sendRequest(new GetVisitRequest(itemGuid), visitLoaded);
    }

    /**
     * The error, recall and update dialogs all use VisitUpdatedDialogFragment under the same tag
     * and differ only in their title and message strings.
     */
    private void handleVisitError() {
        final VisitUpdatedDialogFragment dialogFragment = VisitUpdatedDialogFragment.getInstance(
                String.format(getString(R.string.visit_load_error_title), FormatterHolder.format(true, false)),
                String.format(getString(R.string.visit_load_error_message), FormatterHolder.format(true, false)),
                true);

        dialogFragment.showSafely(this, getFragmentManager(), VisitUpdatedDialogFragment.TAG);
    }

    private void handleVisitRecall() {
        final VisitUpdatedDialogFragment dialogFragment = VisitUpdatedDialogFragment.getInstance(
                String.format(getString(R.string.visit_recalled_title), FormatterHolder.formatFull()),
                String.format(getString(R.string.visit_schedule_recalled_message), FormatterHolder.format(true,false)),
                true);

        dialogFragment.showSafely(this, getFragmentManager(), VisitUpdatedDialogFragment.TAG);
    }

    private void handleVisitUpdate() {
        final VisitUpdatedDialogFragment dialogFragment = VisitUpdatedDialogFragment.getInstance(
                String.format(getString(R.string.visit_updated_title), FormatterHolder.formatFull()),
                String.format(getString(R.string.visit_schedule_updated_message), FormatterHolder.format(true,false)),
                true);

        dialogFragment.showSafely(this, getFragmentManager(), VisitUpdatedDialogFragment.TAG);
    }

    /**
     * Picks between a full end date and the end time only. The full form is used when the end
     * falls on a later day-of-year in the same year or in a later year; anything else, including
     * an end on the same day, prints only the end time. Example: start on day 40 at 09:00 and end
     * on day 40 at 10:30 gives the full start followed by " - 10:30", while an end on day 41
     * prints both sides in full.
     */
    private String getFormattedDate(Date startDate, Date endDate) {
        final SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM HH:mm", Locale.getDefault());
        final SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

        // The calendars serve only to compare the year and day-of-year of the two instants.
        final Calendar sdfDate = Calendar.getInstance(Locale.getDefault());
        sdfDate.setTime(startDate);

        final Calendar edfDate = Calendar.getInstance(Locale.getDefault());
        edfDate.setTime(endDate);

        if ((sdfDate.get(Calendar.DAY_OF_YEAR) < edfDate.get(Calendar.DAY_OF_YEAR)
                && sdfDate.get(Calendar.YEAR) == edfDate.get(Calendar.YEAR)) || sdfDate.get(Calendar.YEAR) < edfDate.get(Calendar.YEAR)) {
            return sdf.format(startDate) + " - " + sdf.format(endDate);
        } else {
            return sdf.format(startDate) + " - " + sdfTime.format(endDate);
        }

    }

    private String getCalendarIconMonth(Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
        return String.valueOf(sdf.format(date));
    }

    private String getCalendarIconDate(Date date) {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.getDefault());
        return String.valueOf(sdf.format(date));
    }

    /**
     * The bundle must carry the DIARY_ITEM_* keys that onCreate reads.
     */
    public static AppointmentDetailFragment getInstance(Bundle arguments) {
        AppointmentDetailFragment fragment = new AppointmentDetailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Toolbar clicks go to optionsItemSelected; setHasOptionsMenu makes the fragment receive
     * onCreateOptionsMenu, which fills this toolbar.
     */
    private void setUpToolbar(View view) {
        toolbar = view.findViewById(R.id.appointmentDetailFragmentToolbar);
        toolbar.setTitle(R.string.diary_detail_title);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return optionsItemSelected(item);
            }
        });
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The menu is built on the toolbar rather than on the menu passed in; clearing it first
        // keeps repeated invalidations from adding duplicate items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.diary_appointment_detail_options_menu);
        Menu tmenu = toolbar.getMenu();
        final boolean isBusyTimeEvent = type == DiaryItemType.BusyTime;
        // Busy-time editing needs a BusyTime item, the ManageBusyTime permission and no pending
        // operation.
        tmenu.findItem(R.id.edit_busy_item).setVisible(isBusyTimeEvent && DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageBusyTime) && !hasPendingOperation);
        final MenuItem viewVisitMenuItem = tmenu.findItem(R.id.view_visit);
        viewVisitMenuItem.setVisible(type == DiaryItemType.Visit);
        // While loading, a progress view replaces the view-visit item's action view; otherwise the
        // action view is removed.
        viewVisitMenuItem.setActionView(loading ? LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_indeterminate_progress, null) : null);
        prepareEditDurationOption(tmenu);
    }

    private void prepareEditDurationOption(Menu menu) {
        final MenuItem editVisitDurationOption = menu.findItem(R.id.edit_visit_duration);
        // Until a visit is loaded, the duration item keeps whatever visibility the inflated menu
        // gives it.
        if (visit == null) return;
        // Visible only for a Visit that is neither started nor complete, and only when the user
        // holds at least one of the two permissions.
        final EnumSet permissions = EnumSet.of(DiaryPermissionsType.ManageVisits, DiaryPermissionsType.UnscheduleVisits);
        editVisitDurationOption.setVisible(visit.getItemType() == DiaryItemType.Visit &&
                                           !visit.isStarted() &&
                                           !visit.isComplete() &&
                                           DiaryPermissionsManager.hasAnyPermissions(permissions));
    }

    /**
     * Returns true for the three handled items and false for any other item.
     */
    private boolean optionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.view_visit) {
            viewVisitAction();
            return true;
        } else if (item.getItemId() == R.id.edit_visit_duration) {
            editVisitDurationAction();
            return true;
        } else if (item.getItemId() == R.id.edit_busy_item) {
            editDiaryEventAction();
            return true;
        }
        return false;
    }

    private void viewVisitAction() {
        // Publishes navigation with the loaded visit first, then closes this screen.
        eventAggregator.publish(VisitNavigating.class, new VisitNavigating(visit));
        eventAggregator.publish(CloseEditDiaryEventFragment.class, new CloseEditDiaryEventFragment(true));
    }

    private void editVisitDurationAction() {
        // Nothing happens unless this fragment is resumed, and the tag lookup stops a second
        // duration screen being pushed while one is visible.
        final androidx.fragment.app.Fragment visitDurationFragment = getFragmentManager().findFragmentByTag("VisitDurationFragmentTag");
        if (isResumed() && (visitDurationFragment == null || !visitDurationFragment.isVisible())) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            final VisitDurationFragment fragment = VisitDurationFragment.getInstance(itemGuid);
            // Replacing the shared container and adding the transaction to the back stack lets the
            // back key return to this detail view.
            transaction.replace(R.id.containerFragment, fragment, "VisitDurationFragmentTag");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    private void editDiaryEventAction() {
        // Acts only while resumed and attached, and only when no details fragment is already
        // present under its tag.
        if (isResumed() && getFragmentManager() != null) {
            if (getFragmentManager().findFragmentByTag(DiaryEventDetailsContentFragment.TAG) == null) {
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                // Passes this fragment's own arguments on, so the editor receives the same
                // DIARY_ITEM_* values.
                final DiaryEventDetailsContentFragment fragment = DiaryEventDetailsContentFragment.getInstance(getArguments());
                transaction.replace(R.id.containerFragment, fragment, DiaryEventDetailsContentFragment.TAG);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    /**
     * invalidateOptionsMenu makes onCreateOptionsMenu run again, so the progress view and item
     * visibility follow the new state; this needs an attached activity.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in visitLoaded.
        entityObserver.stopListening(Visit.class, itemGuid, visitChangeListener);
        eventAggregator.unsubscribe(VisitRecalledEvent.class, handleVisitRecalledEvent);
    }
}
