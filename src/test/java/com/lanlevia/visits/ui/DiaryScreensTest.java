/*
 * Drives the diary week view, the agenda, follow-up booking, printing and the day map through
 * their activities, fragments, dialogs and menus under Robolectric, then checks the effects in the
 * server's store, the local database or the intents started. Each test first calls startWithDiary,
 * which syncs the app against the rule's server and writes the diary switches and permissions into
 * the global SettingStore; tearDown clears DiaryPermissionsManager afterwards. After each tap the
 * test calls VisitsScreenApp.settle and then finds the next screen with VisitsScreenApp.find.
 * Helpers reach into screens by reflection (cell), by walking the view tree (view) and through the
 * agenda's adapter (rows). The day map gets a GoogleMap whose delegates are dynamic proxies built
 * by blank.
 */
package com.lanlevia.visits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import com.google.gson.JsonObject;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.ChangeNotifier;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.core.caching.CacheManager;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.forms.ui.TimeElementDialogFragment;
import com.lanlevia.startup.SafeHubStartupStep;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.startup.SyncStartStep;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.diary.DiaryDateManager;
import com.lanlevia.visits.diary.WeekView;
import com.lanlevia.visits.diary.utils.DiaryPermissions;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryUpdateItemDetail;
import com.lanlevia.visits.entities.DiaryUpdateOperationResult;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.ui.viewmodels.FollowUpFormCaptureViewModel;
import com.lanlevia.visits.ui.viewmodels.VisitDetailViewModel;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.printing.ui.PrintCompleteDialogFragment;
import com.lanlevia.printing.ui.PrintDialogFragment;
import com.lanlevia.visits.service.IDiaryQueueProcessor;
import com.lanlevia.visits.entities.diary.DiaryCell;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import stubserver.Store;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import di.ServiceLocator;

/**
 * The diary, agenda, follow-up, print and day-map screens of the visits, launched as the app
 * launches them, for alice signed in and synced against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryScreensTest {
    /**
     * The same server is both synced against and inspected through store(), so assertions read
     * what the app sent.
     */
    @Rule
    public final VisitsScreenApp.Server session = new VisitsScreenApp.Server();

    @After
    public void tearDown() {
        // Runs after every test so permission state built in one test is not carried into the
        // next.
        DiaryPermissionsManager.clear();
    }

    /** Signed in and synced, with the diary and every diary permission switched on. */
    private void startWithDiary() throws Exception {
        // The sync runs first, so the local database holds the server's visits before the startup
        // steps and settings below.
        TwoWaySyncTest.startAppAndSync(session.server);
        new StartupSequence().next();
        // The start's sync step hands the diary queue's outcomes to its processor; its SafeHub step
        // registers the controller the visit dialogs take.
        new SyncStartStep() { { initialiseOnce(); } };
        // Each step runs by calling initialiseOnce from the instance initializer of an anonymous
        // subclass; the instance itself is dropped.
        new SafeHubStartupStep() { { initialiseOnce(); } };
        SettingStore settings = ServiceLocator.getDefault().getInstance(SettingStore.class);
        // Both diary switches are written in the Global scope, next to the permissions and the
        // provider below.
        settings.putScoped("TM.DIARYENABLED", true, SettingScope.Global);
        settings.putScoped("TM.RM.DIARYENABLED", true, SettingScope.Global);
        DiaryPermissions permissions = new DiaryPermissions();
        permissions.setManageBusyTime(true);
        permissions.setManageVisits(true);
        permissions.setUnscheduleVisits(true);
        // The permissions object is stored whole as one setting, with busy time, visit management
        // and unscheduling all allowed.
        settings.putScoped("TM.DIARYPERMISSIONS", permissions, SettingScope.Global);
        settings.putScoped("TM.DIARYPROVIDER", "TM", SettingScope.Global);
        // Cleared after the new permissions are written, so state from before this call does not
        // stand in for them.
        DiaryPermissionsManager.clear();
    }

    /** The week view's cells of one type, as it laid them out from the providers' items. */
    @SuppressWarnings("unchecked")
    private static DiaryCell cell(DiaryItemsFragment week, DiaryItemType type, String title) throws Exception {
        // The private field is read by name, so renaming diaryCells in WeekView makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = WeekView.class.getDeclaredField("diaryCells");
        field.setAccessible(true);
        WeekView view = week.getView().findViewById(R.id.diaryWeekView);
        // The map is keyed by item type. If the view holds no list for that type, get returns null
        // and the loop throws NullPointerException.
        for (DiaryCell cell : ((Map<DiaryItemType, List<DiaryCell>>) field.get(view)).get(type)) {
            // A cell matches if the title equals its diary title, its reference or its
            // description. The first match in the list wins.
            if (title.equals(cell.getDiaryItem().getDiaryTitle()) || title.equals(cell.getDiaryItem().getReference())
                    || title.equals(cell.getDiaryItem().getDescription())) {
                return cell;
            }
        }
        // No matching cell fails the test, with the looked-for title as the message.
        throw new AssertionError(title);
    }

    private String events() {
        // The server's diary events as one string, for substring checks on what reached the
        // server.
        return session.server.store().diaryEvents.toString();
    }

    @Test
    public void theDiaryJumpsToADateShowsAVisitAndMovesItsTimeOnTheServer() throws Exception {
        startWithDiary();
        // setup() takes the activity through create, start and resume, so its fragments are
        // attached before settle.
        DiaryItemsActivity activity = Robolectric.buildActivity(DiaryItemsActivity.class).setup().get();
        VisitsScreenApp.settle();
        DiaryItemsFragment week = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryItemsFragment.class);

        // Jump to the 18th.
        activity.findViewById(R.id.jumpToDateBtn).performClick();
        VisitsScreenApp.settle();
        DatePickerDialog calendar = (DatePickerDialog) VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryCalendarDialogFragment.class).getDialog();
        // Months are zero-based in updateDate, which is why Calendar.DECEMBER (11) is passed
        // rather than 12.
        calendar.getDatePicker().updateDate(2026, Calendar.DECEMBER, 18);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        Calendar current = Calendar.getInstance();
        current.setTime(ServiceLocator.getDefault().getInstance(DiaryDateManager.class).getCurrentDate());
        // The jump is checked through DiaryDateManager's current date, not through the picker, so
        // it shows the diary took the picked day 18.
        assertEquals(18, current.get(Calendar.DAY_OF_MONTH));

        // The visit's details, then its time edited.
        DiaryCell visit = cell(week, DiaryItemType.Visit, "V-1001");
        // The fragment's cell handler is called directly, in place of a touch on the week view.
        week.onDiaryCellClick(visit);
        VisitsScreenApp.settle();
        AppointmentDetailFragment details = VisitsScreenApp.find(activity.getSupportFragmentManager(), AppointmentDetailFragment.class);
        Toolbar toolbar = details.getView().findViewById(R.id.appointmentDetailFragmentToolbar);
        // performIdentifierAction runs the menu item with that id as if it had been selected.
        toolbar.getMenu().performIdentifierAction(R.id.edit_visit_duration, 0);
        VisitsScreenApp.settle();
        VisitDurationFragment duration = VisitsScreenApp.find(activity.getSupportFragmentManager(), VisitDurationFragment.class);
        duration.getView().findViewById(R.id.btnVisitDurationStartTime).performClick();
        VisitsScreenApp.settle();
        TimePickerDialog time = (TimePickerDialog) VisitsScreenApp.find(activity.getSupportFragmentManager(), TimeElementDialogFragment.class).getDialog();
        // Start set to 15:30. The checks below expect an end of 16:30, so the visit's length stays
        // at one hour.
        time.updateTime(15, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        ((Toolbar) duration.getView().findViewById(R.id.visitDurationFragmentToolbar)).getMenu().performIdentifierAction(R.id.save_visit_duration, 0);
        VisitsScreenApp.settle();

        // The move went through the diary queue to the server, keeping the visit's hour.
        JsonObject moved = session.server.store().diaryEvents.get(visit.getDiaryItem().getGuid().toString().toUpperCase(Locale.ROOT));
        assertEquals("2026-12-18T15:30:00", moved.getAsJsonObject("When").get("Start").getAsString());
        assertEquals("2026-12-18T16:30:00", moved.getAsJsonObject("When").get("End").getAsString());
    }

    @Test
    public void busyTimeAddedAndDeletedInTheDiaryReachesTheServer() throws Exception {
        startWithDiary();
        // The diary date is set before the activity is built, so the week opens on day 18 without
        // the jump dialog.
        ServiceLocator.getDefault().getInstance(DiaryDateManager.class).setCurrentDate(new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTime());
        DiaryItemsActivity activity = Robolectric.buildActivity(DiaryItemsActivity.class).setup().get();
        VisitsScreenApp.settle();
        DiaryItemsFragment week = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryItemsFragment.class);

        // The shadow runs the options-menu item as a click on the activity's menu.
        shadowOf(activity).clickMenuItem(R.id.add_diary_event);
        VisitsScreenApp.settle();
        DiaryEventDetailsContentFragment added = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryEventDetailsContentFragment.class);
        Spinner reasons = added.getView().findViewById(R.id.reasonCodesSelection);
        // Position 2 is the reason the assertion below expects to be sent as ADMIN with the
        // description Office admin.
        reasons.setSelection(2);
        ((EditText) added.getView().findViewById(R.id.diaryEventNotes)).setText("Van service");
        ((Toolbar) added.getView().findViewById(R.id.diaryEventDetailContentToolbar)).getMenu().performIdentifierAction(R.id.save_diary_item, 0);
        VisitsScreenApp.settle();
        // The substring requires these four fields to be adjacent and in this order in the
        // serialized event, not merely present.
        assertTrue(events().contains("\"ReasonCode\":\"ADMIN\",\"ReasonDescription\":\"Office admin\",\"Description\":\"Van service\",\"Resource\":\"alice\""));

        // The busy time already synced from the server, found in the week's BusyTime cells by its
        // text.
        week.onDiaryCellClick(cell(week, DiaryItemType.BusyTime, "Gas safety refresher"));
        VisitsScreenApp.settle();
        AppointmentDetailFragment details = VisitsScreenApp.find(activity.getSupportFragmentManager(), AppointmentDetailFragment.class);
        ((Toolbar) details.getView().findViewById(R.id.appointmentDetailFragmentToolbar)).getMenu().performIdentifierAction(R.id.edit_busy_item, 0);
        VisitsScreenApp.settle();
        DiaryEventDetailsContentFragment edited = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryEventDetailsContentFragment.class);
        ((Toolbar) edited.getView().findViewById(R.id.diaryEventDetailContentToolbar)).getMenu().performIdentifierAction(R.id.delete_diary_item, 0);
        VisitsScreenApp.settle();
        ((AlertDialog) VisitsScreenApp.find(activity.getSupportFragmentManager(), DeleteUnscheduleDiaryEventDialogFragment.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        // Once the delete is confirmed, no event on the server carries the busy time's text.
        assertFalse(events().contains("Gas safety refresher"));

        // A visit unscheduled from its time screen loses its time on the server.
        DiaryCell visit = cell(week, DiaryItemType.Visit, "V-1002");
        week.onDiaryCellClick(visit);
        VisitsScreenApp.settle();
        details = VisitsScreenApp.find(activity.getSupportFragmentManager(), AppointmentDetailFragment.class);
        ((Toolbar) details.getView().findViewById(R.id.appointmentDetailFragmentToolbar)).getMenu().performIdentifierAction(R.id.edit_visit_duration, 0);
        VisitsScreenApp.settle();
        // The unschedule button opens the same confirmation fragment class as the delete above.
        VisitsScreenApp.find(activity.getSupportFragmentManager(), VisitDurationFragment.class).getView().findViewById(R.id.visitDurationUnscheduleBtn).performClick();
        VisitsScreenApp.settle();
        ((AlertDialog) VisitsScreenApp.find(activity.getSupportFragmentManager(), DeleteUnscheduleDiaryEventDialogFragment.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        JsonObject unscheduled = session.server.store().diaryEvents.get(visit.getDiaryItem().getGuid().toString().toUpperCase(Locale.ROOT));
        // Unscheduling keeps the event on the server but removes its When object.
        assertFalse(unscheduled.has("When"));
    }

    @Test
    public void aDiaryChangeTheServerRefusesIsListedWithTheQueueErrorsAndCleared() throws Exception {
        startWithDiary();
        ServiceLocator.getDefault().getInstance(DiaryDateManager.class).setCurrentDate(new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTime());
        DiaryItemsActivity activity = Robolectric.buildActivity(DiaryItemsActivity.class).setup().get();
        VisitsScreenApp.settle();
        DiaryItemsFragment week = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryItemsFragment.class);
        // Meanwhile the busy time is moved on the server.
        session.server.store().diaryEvents.get("9B6B3EDE-AFBE-50DF-9D87-14E427D9DA5C").getAsJsonObject("When").addProperty("Start", "2026-12-19T08:00:00");

        week.onDiaryCellClick(cell(week, DiaryItemType.BusyTime, "Gas safety refresher"));
        VisitsScreenApp.settle();
        AppointmentDetailFragment details = VisitsScreenApp.find(activity.getSupportFragmentManager(), AppointmentDetailFragment.class);
        ((Toolbar) details.getView().findViewById(R.id.appointmentDetailFragmentToolbar)).getMenu().performIdentifierAction(R.id.edit_busy_item, 0);
        VisitsScreenApp.settle();
        DiaryEventDetailsContentFragment edited = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryEventDetailsContentFragment.class);
        ((EditText) edited.getView().findViewById(R.id.diaryEventNotes)).setText("Gas safety refresher (online)");
        ((Toolbar) edited.getView().findViewById(R.id.diaryEventDetailContentToolbar)).getMenu().performIdentifierAction(R.id.save_diary_item, 0);
        VisitsScreenApp.settle();
        // The edited description is not on the server.
        assertFalse(events().contains("(online)"));

        // The refused change is kept and the diary's menu offers the queue's errors.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.visit_diary_processor_pending).isVisible());
        shadowOf(activity).clickMenuItem(R.id.visit_diary_processor_pending);
        VisitsScreenApp.settle();
        DiaryUpdateErrorDialogFragment errors = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryUpdateErrorDialogFragment.class);
        ListView list = errors.getDialog().findViewById(R.id.diaryUpdateErrorList);
        // Exactly one queued error, typed Conflict because of the server-side move made earlier.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(DiaryUpdateOperationResult.Conflict, ((DiaryUpdateItemDetail) list.getAdapter().getItem(0)).getResultType());
        ((AlertDialog) errors.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        VisitsScreenApp.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(IDiaryQueueProcessor.DiaryProcessorState.Idle, ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class).getState());
    }

    /** The first view of the type under root that takes taps (binding-inflated layouts name none). */
    private static <T extends View> T view(View root, Class<T> type) {
        // Pre-order, depth-first. The root itself is returned if it is of the type and has click
        // listeners or is a ViewGroup. A RecyclerView, being a ViewGroup, always matches when
        // asked for.
        if (type.isInstance(root) && (root.hasOnClickListeners() || root instanceof ViewGroup)) {
            return type.cast(root);
        }
        // Leaves are not searched further. The instanceof check in the condition skips the loop
        // for them.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = view(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        // Null when nothing under root matches.
        return null;
    }

    /** The agenda's rows, group by group, by reference. */
    private static List<String> rows(ExpandableListView list) {
        List<String> rows = new ArrayList<>();
        // Counts come from the adapter, so children of collapsed groups are listed too.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                // Each child is cast to Visit. A child of any other type would throw
                // ClassCastException.
                rows.add(((Visit) list.getExpandableListAdapter().getChild(g, c)).getReference());
            }
        }
        return rows;
    }

    @Test
    public void theAgendasQuickActionsDialAVisitsContactAndScheduleItInTheDiary() throws Exception {
        startWithDiary();
        VisitsAgendaActivity agenda = Robolectric.buildActivity(VisitsAgendaActivity.class).setup().get();
        VisitsScreenApp.settle();
        ExpandableListView list = (ExpandableListView) agenda.getSupportFragmentManager().findFragmentByTag(VisitsAgendaFragment.TAG).getView();
        // The default agenda lists V-1002 before V-1001.
        assertEquals(Arrays.asList("V-1002", "V-1001"), rows(list));
        // Groups are expanded so their children have flat positions for the long press below.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        VisitsScreenApp.settle();

        // A long press on V-1002's row offers its actions; the call lists the contact's numbers and dials the one picked.
        int row = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        // The listener is called directly with a null view, as a long press would call it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        VisitsScreenApp.settle();
        AlertDialog actions = (AlertDialog) VisitsScreenApp.find(agenda.getSupportFragmentManager(), VisitActionsDialog.class).getDialog();
        // Item 1 of the actions is the call. Item 0, used below, is scheduling.
        shadowOf(actions.getListView()).performItemClick(1);
        VisitsScreenApp.settle();
        AlertDialog numbers = (AlertDialog) VisitsScreenApp.find(agenda.getSupportFragmentManager(), MakeCallDialogFragment.class).getDialog();
        // The contact has two numbers, and clicking index 1 dials the second.
        assertEquals(2, numbers.getListView().getAdapter().getCount());
        shadowOf(numbers.getListView()).performItemClick(1);
        // Robolectric records started intents rather than launching them, so the dial intent is
        // read back here.
        Intent dial = shadowOf(agenda).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI carries the number as stored, space included, and does not
        // place the call.
        assertEquals("tel:07700 900002", dial.getData().toString());

        // Scheduling it from the same actions queues the move for the server and opens the diary on it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        VisitsScreenApp.settle();
        actions = (AlertDialog) VisitsScreenApp.find(agenda.getSupportFragmentManager(), VisitActionsDialog.class).getDialog();
        shadowOf(actions.getListView()).performItemClick(0);
        VisitsScreenApp.settle();
        DiaryScheduleVisitFragment schedule = VisitsScreenApp.find(agenda.getSupportFragmentManager(), DiaryScheduleVisitFragment.class);
        schedule.getView().findViewById(R.id.scheduleVisitStartTime).performClick();
        VisitsScreenApp.settle();
        TimePickerDialog time = (TimePickerDialog) VisitsScreenApp.find(agenda.getSupportFragmentManager(), TimeElementDialogFragment.class).getDialog();
        // Start set to 11:00, which the server's event shows below.
        time.updateTime(11, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        ((Toolbar) schedule.getView().findViewById(R.id.diaryScheduleVisitFragmentToolbar)).getMenu().performIdentifierAction(R.id.schedule_visit_save, 0);
        VisitsScreenApp.settle();
        JsonObject scheduled = session.server.store().diaryEvents.get("03F82A6A-5012-5BF7-8B39-D1C4797F5222");
        assertEquals("2026-12-17T11:00:00", scheduled.getAsJsonObject("When").get("Start").getAsString());
        // The next recorded intent is the diary's, because the dial intent was already taken from
        // the queue.
        Intent diary = shadowOf(agenda).getNextStartedActivity();
        assertEquals(DiaryItemsActivity.class.getName(), diary.getComponent().getClassName());
        // UUID.fromString parses hex digits regardless of case, so the upper-case key still equals
        // the UUID passed as VISIT_GUID.
        assertEquals(UUID.fromString("03F82A6A-5012-5BF7-8B39-D1C4797F5222"), diary.getSerializableExtra("VISIT_GUID"));
    }

    @Test
    public void changedSortAndFilterSettingsReSortTheAgenda() throws Exception {
        startWithDiary();
        // The controller is kept so the agenda can be paused and resumed after the settings
        // change.
        ActivityController<VisitsAgendaActivity> controller = Robolectric.buildActivity(VisitsAgendaActivity.class).setup();
        VisitsAgendaActivity agenda = controller.get();
        VisitsScreenApp.settle();
        ExpandableListView list = (ExpandableListView) agenda.getSupportFragmentManager().findFragmentByTag(VisitsAgendaFragment.TAG).getView();
        assertEquals(Arrays.asList("V-1002", "V-1001"), rows(list));

        // History shown too, latest first.
        shadowOf(agenda).clickMenuItem(R.id.visits_agenda_sort_menu_item);
        // The sort screen is built from the intent the menu item started, with the extras the
        // agenda put on it.
        VisitsSortPreferenceAgendaActivity settings = Robolectric.buildActivity(VisitsSortPreferenceAgendaActivity.class, shadowOf(agenda).getNextStartedActivity()).setup().get();
        ListView preferences = settings.getListView();
        // Each preference is found by its position in the list adapter and clicked once, toggling
        // it. Two keys means two clicks in this order.
        for (String key : new String[] {"filteringHistory", "groupByAscendingPreference"}) {
            for (int i = 0; i < preferences.getAdapter().getCount(); i++) {
                // Compared by identity: the adapter item is the same Preference object the
                // screen's findPreference returns.
                if (preferences.getAdapter().getItem(i) == settings.findPreference(key)) {
                    preferences.performItemClick(null, i, 0);
                }
            }
        }
        ((Toolbar) settings.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.visits_save_filtering_options, 0);
        // Saving finishes the settings screen.
        assertTrue(settings.isFinishing());
        VisitsScreenApp.settle();
        // The agenda is paused and resumed, as when returning from the settings screen, before its
        // rows are read again.
        controller.pause().resume();
        VisitsScreenApp.settle();
        // With history shown, V-1003 appears, and the order is reversed from the default two rows.
        assertEquals(Arrays.asList("V-1001", "V-1002", "V-1003"), rows(list));
    }

    @Test
    public void aVisitsAppointmentTaskBooksAFollowUpSlotOnTheServer() throws Exception {
        startWithDiary();
        // A copy of V-1001, synced with the SURVEY work type (follow-up through the organisation's diary), given an appointment task.
        IDatabase db = ServiceLocator.getDefault().getInstance(IDatabase.class);
        // get(0) fails with IndexOutOfBoundsException if the synced data has no V-1001.
        Visit visit = db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_JOB_REF = ?", "V-1001").get(0);
        // As a visit of its own (the app keeps V-1001's tasks cached from the other tests).
        visit.setGuid(UUID.randomUUID());
        visit.setReference("V-1009");
        db.insert(visit);
        TaskData appointment = new TaskData();
        appointment.setGuid(UUID.randomUUID());
        appointment.setVisitGuid(visit.getGuid());
        // Task number, sort order and section order place the task on the visit screen. It starts
        // NotDone, which the last check sees turn Completed.
        appointment.setTaskNumber(4);
        appointment.setTaskType(TaskType.Appointment);
        appointment.setTitle("Book follow-up");
        appointment.setSortOrder(4);
        appointment.setSectionOrder(1);
        appointment.setStatus(TaskStatus.NotDone);
        appointment.setQuantity(1);
        db.insert(appointment);
        // The task row is inserted before the visit is opened, so the screen's first load can
        // include it.
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        VisitDetailLayoutFragment screen = VisitsScreenApp.find(detail.getSupportFragmentManager(), VisitDetailLayoutFragment.class);
        // The task as the screen loaded it, tapped.
        Task task = null;
        // Polls up to 50 settles until the view model's tasks include the inserted GUID. If it
        // never appears, task stays null and is passed on as null.
        for (int i = 0; i < 50 && task == null; i++) {
            VisitsScreenApp.settle();
            List<Task> loaded = ViewModelFactory.getViewModel(screen, VisitDetailViewModel.class).getInstanceTasks();
            for (int t = 0; loaded != null && t < loaded.size(); t++) {
                if (loaded.get(t).getGuid().equals(appointment.getGuid())) {
                    task = loaded.get(t);
                }
            }
        }
        screen.onTaskClicked(task);
        VisitsScreenApp.settle();
        // The work type captures extra details first, on their own screen; then a slot is picked.
        Intent capture = shadowOf(detail).getNextStartedActivity();
        FollowUpActivity followUp = Robolectric.buildActivity(FollowUpActivity.class, capture).setup().get();
        VisitsScreenApp.settle();
        VisitsScreenApp.find(followUp.getSupportFragmentManager(), FollowUpFormCaptureFragment.class).getView().findViewById(R.id.submitFormFab).performClick();
        VisitsScreenApp.settle();
        FollowUpSlotSelectionFragment slots = VisitsScreenApp.find(followUp.getSupportFragmentManager(), FollowUpSlotSelectionFragment.class);
        // The progress bar is gone once slots are listed.
        assertEquals(View.GONE, slots.getView().findViewById(R.id.followupSlotProgressBar).getVisibility());
        // The list is found by type because the slot layout gives the list no id.
        RecyclerView list = view(slots.getView(), RecyclerView.class);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rows are bound by hand, one holder per position, and the first holder whose root is a
        // recommended or available slot is clicked. Rows of other view types are skipped.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (holder.itemView.getId() == R.id.recommendedSlot || holder.itemView.getId() == R.id.availableSlot) {
                holder.itemView.performClick();
                break;
            }
        }
        VisitsScreenApp.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        // One booking, carrying the copy's reference V-1009 rather than V-1001.
        assertEquals(1, session.server.store().bookings.size());
        assertEquals("V-1009", session.server.store().bookings.get(0).get("visitReference").getAsString());
        // The result dialog's message starts with the booked text.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Appointment booked for "));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        // The task is reread from JM_JOB_LINE, so the check is on the stored status, not on the
        // screen's copy.
        assertEquals(TaskStatus.Completed, db.query(TaskData.class, "SELECT * FROM JM_JOB_LINE WHERE JBD_GUID = ?", appointment.getGuid()).get(0).getStatus());
        assertTrue(followUp.isFinishing());
    }

    /** A visit the server changes while it is open: after the sync the screen says it was updated. */
    @Test
    public void aVisitChangedOnTheServerWhileOpenIsReportedAfterTheSync() throws Exception {
        startWithDiary();
        IDatabase db = ServiceLocator.getDefault().getInstance(IDatabase.class);
        Visit visit = db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_JOB_REF = ?", "V-1001").get(0);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);
        Store store = session.server.store();
        // The server row is matched by GUID in upper case and only its description is changed.
        store.update(store.table("JM_JOB_HEADER"), List.of("JBH_GUID", "JBH_DESCRIPTION"),
                List.of(visit.getGuid().toString().toUpperCase(), "Annual gas safety survey, rebooked"), null);
        // A two-way sync pulls the changed row while the visit screen is open.
        TwoWaySyncTest.dispatch(new SyncRequest(SyncMode.Both));
        VisitsScreenApp.settle();
        assertNotNull(VisitsScreenApp.find(detail.getSupportFragmentManager(), VisitUpdatedDialogFragment.class));
    }

    /** A change to the visit the sync reports while the follow-up screen still loads it: the screen still sets up with the visit. */
    @Test
    public void aVisitChangeReportedDuringTheFollowUpScreensFirstLoadLeavesTheScreenSetUp() throws Exception {
        startWithDiary();
        IDatabase db = ServiceLocator.getDefault().getInstance(IDatabase.class);
        Visit visit = db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_JOB_REF = ?", "V-1001").get(0);
        // The view model is created without a screen, so setup can be called inside the lock
        // below.
        FollowUpFormCaptureViewModel followUp = new ViewModelFactory().create(FollowUpFormCaptureViewModel.class);
        // The first load waits on the app's object cache, held while a sync applies a change to the
        // visit's row and refreshes its listeners, so the change is reported before the load is.
        synchronized (CacheManager.getCache()) {
            followUp.setup(visit.getGuid());
            ChangeNotifier sync = ServiceLocator.getDefault().getInstance(ChangeNotifier.class);
            sync.notifyChange("JM_JOB_HEADER", visit.getGuid().toString().toUpperCase(), "UPDATE");
            sync.notifyRefresh();
        }
        // Polls up to 50 settles, until the update is reported.
        for (int i = 0; i < 50 && followUp.onVisitUpdated().getValue() == null; i++) {
            VisitsScreenApp.settle();
        }
        assertNotNull(followUp.onVisitUpdated().getValue());
        // Both the update and the visit are present, so the report during the load did not leave
        // the visit unset.
        assertNotNull(followUp.getVisit().getValue());
    }

    @Test
    public void aVisitPrintedFromItsMenuBecomesAPdf() throws Exception {
        startWithDiary();
        IDatabase db = ServiceLocator.getDefault().getInstance(IDatabase.class);
        VisitDetailActivity detail = VisitsScreenApp.openVisit(db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_JOB_REF = ?", "V-1001").get(0));

        shadowOf(detail).clickMenuItem(R.id.visitDetailPrint);
        VisitsScreenApp.settle();
        AlertDialog designs = (AlertDialog) VisitsScreenApp.find(detail.getSupportFragmentManager(), VisitPrintDesignPickerFragment.class).getDialog();
        // The first design is listed by its display name.
        assertEquals("Visit summary", designs.getListView().getAdapter().getItem(0));
        shadowOf(designs.getListView()).performItemClick(0);
        VisitsScreenApp.settle();
        PrintDialogFragment print = VisitsScreenApp.find(detail.getSupportFragmentManager(), PrintDialogFragment.class);
        WebView web = print.getDialog().findViewById(R.id.printingWebView);
        // Robolectric's WebView runs no page, so the page-finished callback is invoked by hand
        // with the last loaded URL. The HTML is then handed to the HTMLOUT interface directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        VisitsScreenApp.settle();
        ((PrintDialogFragment.HtmlJSInterface) shadowOf(web).getJavascriptInterface("HTMLOUT")).showHTML("<html><body><h1>V-1001</h1></body></html>");
        // Polls up to 100 settles until the completion dialog appears.
        for (int i = 0; i < 100 && VisitsScreenApp.find(detail.getSupportFragmentManager(), PrintCompleteDialogFragment.class) == null; i++) {
            VisitsScreenApp.settle();
        }
        assertNotNull(VisitsScreenApp.find(detail.getSupportFragmentManager(), PrintCompleteDialogFragment.class));
        // The output file is read from the app's files directory. A PDF file begins with the ASCII
        // bytes %PDF.
        byte[] pdf = Files.readAllBytes(detail.getFileStreamPath("output.pdf").toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
    }

    /**
     * The map the Maps SDK hands over once ready, on delegates that draw nothing: without Play
     * services the SDK never calls back here. Each delegate call answers a further such delegate or
     * a default; a delegate equals only itself.
     */
    private static GoogleMap mapWithoutPlayServices() {
        // Both factories get proxy delegates before the map is built, so descriptor and camera
        // calls made by the fragment hit proxies too.
        BitmapDescriptorFactory.zza(blank(com.google.android.gms.internal.maps.zze.class));
        CameraUpdateFactory.zza(blank(ICameraUpdateFactoryDelegate.class));
        return new GoogleMap(blank(IGoogleMapDelegate.class));
    }

    @SuppressWarnings("unchecked")
    private static <T> T blank(Class<T> type) {
        // One handler serves every method, choosing its answer from the method's return type
        // alone.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            Class<?> answer = method.getReturnType();
            // Interface results are new proxies, so calls chained through returned delegates never
            // meet null.
            if (answer.isInterface()) return blank(answer);
            // Only equals passed the proxy itself returns true. Any other boolean method returns
            // false.
            if (answer == boolean.class) return args != null && args.length == 1 && args[0] == self;
            // hashCode uses identity, matching the equals rule. Other int methods return 0.
            if (answer == int.class) return method.getName().equals("hashCode") ? System.identityHashCode(self) : 0;
            if (answer == float.class) return 0f;
            if (answer == double.class) return 0d;
            if (answer == long.class) return 0L;
            // Every other return type, including void, String and other objects, gets null.
            return null;
        });
    }

    @Test
    public void theDayMapListsTheDaysVisitsAndOpensOne() throws Exception {
        startWithDiary();
        DiaryItemsActivity activity = Robolectric.buildActivity(DiaryItemsActivity.class).setup().get();
        VisitsScreenApp.settle();
        shadowOf(activity).clickMenuItem(R.id.switch_to_map_view);
        // The map activity is built from the intent the menu item started.
        DiaryMapActivity map = Robolectric.buildActivity(DiaryMapActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        VisitsScreenApp.settle();
        DiaryMapFragment day = VisitsScreenApp.find(map.getSupportFragmentManager(), DiaryMapFragment.class);
        // The map opens on the 16th, a day without visits, whatever the run's date: the open day's
        // own visits reach its cards only once the camera answers, which this map never does.
        day.onDateChanged(new GregorianCalendar(2026, Calendar.DECEMBER, 16).getTime());
        // The proxy map is handed over after the empty day is set.
        day.onMapReady(mapWithoutPlayServices());
        VisitsScreenApp.settle();

        // The day picked in its calendar: its visits are the pager's cards.
        Date picked = new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTime();
        day.onDateChanged(picked);
        VisitsScreenApp.settle();
        // The title is the picked day in the default locale's long date format.
        assertEquals(DateFormat.getDateInstance(DateFormat.LONG).format(picked), map.getSupportActionBar().getTitle().toString());
        ViewPager pager = day.getView().findViewById(R.id.pager);
        // One card, for the one visit on day 18.
        assertEquals(1, pager.getAdapter().getCount());

        // Its card opens the visit.
        VisitsScreenApp.find(day.getChildFragmentManager(), DiaryMapElementFragment.class).getView().findViewById(R.id.detailBtn).performClick();
        Intent opened = shadowOf(map).getNextStartedActivity();
        // The card opens the visit by reference, through the VISIT_REF extra.
        assertEquals("V-1001", opened.getStringExtra("VISIT_REF"));
        // The visit screen is built from that intent to show the reference alone opens it.
        VisitDetailActivity detail = Robolectric.buildActivity(VisitDetailActivity.class, opened).setup().get();
        VisitsScreenApp.settle();
        assertNotNull(VisitsScreenApp.find(detail.getSupportFragmentManager(), VisitDetailLayoutFragment.class));
    }
}
