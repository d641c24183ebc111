package com.lanlevia.visits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.lanlevia.R;
import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.forms.ui.TimeElementDialogFragment;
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
import com.lanlevia.visits.service.IDiaryQueueProcessor;
import com.lanlevia.visits.entities.diary.DiaryCell;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import di.ServiceLocator;

/**
 * The diary, agenda, follow-up, print and day-map screens of the visits, launched as the app
 * launches them, for alice signed in and synced against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryScreensTest {
    @Rule
    public final VisitsScreenApp.Server session = new VisitsScreenApp.Server();

    @After
    public void tearDown() {
        DiaryPermissionsManager.clear();
    }

    /** Signed in and synced, with the diary and every diary permission switched on. */
    private void startWithDiary() throws Exception {
        TwoWaySyncTest.startAppAndSync(session.server);
        new StartupSequence().next();
        // The start's sync step hands the diary queue's outcomes to its processor.
        new SyncStartStep() { { initialiseOnce(); } };
        SettingStore settings = ServiceLocator.getDefault().getInstance(SettingStore.class);
        settings.putScoped("TM.DIARYENABLED", true, SettingScope.Global);
        settings.putScoped("TM.RM.DIARYENABLED", true, SettingScope.Global);
        DiaryPermissions permissions = new DiaryPermissions();
        permissions.setManageBusyTime(true);
        permissions.setManageVisits(true);
        permissions.setUnscheduleVisits(true);
        settings.putScoped("TM.DIARYPERMISSIONS", permissions, SettingScope.Global);
        settings.putScoped("TM.DIARYPROVIDER", "TM", SettingScope.Global);
        DiaryPermissionsManager.clear();
    }

    /** The week view's cells of one type, as it laid them out from the providers' items. */
    @SuppressWarnings("unchecked")
    private static DiaryCell cell(DiaryItemsFragment week, DiaryItemType type, String title) throws Exception {
        Field field = WeekView.class.getDeclaredField("diaryCells");
        field.setAccessible(true);
        WeekView view = week.getView().findViewById(R.id.diaryWeekView);
        for (DiaryCell cell : ((Map<DiaryItemType, List<DiaryCell>>) field.get(view)).get(type)) {
            if (title.equals(cell.getDiaryItem().getDiaryTitle()) || title.equals(cell.getDiaryItem().getReference())
                    || title.equals(cell.getDiaryItem().getDescription())) {
                return cell;
            }
        }
        throw new AssertionError(title);
    }

    private String events() {
        return session.server.store().diaryEvents.toString();
    }

    @Test
    public void theDiaryJumpsToADateShowsAVisitAndMovesItsTimeOnTheServer() throws Exception {
        startWithDiary();
        DiaryItemsActivity activity = Robolectric.buildActivity(DiaryItemsActivity.class).setup().get();
        VisitsScreenApp.settle();
        DiaryItemsFragment week = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryItemsFragment.class);

        // Jump to the 18th.
        activity.findViewById(R.id.jumpToDateBtn).performClick();
        VisitsScreenApp.settle();
        DatePickerDialog calendar = (DatePickerDialog) VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryCalendarDialogFragment.class).getDialog();
        calendar.getDatePicker().updateDate(2026, Calendar.DECEMBER, 18);
        calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        Calendar current = Calendar.getInstance();
        current.setTime(ServiceLocator.getDefault().getInstance(DiaryDateManager.class).getCurrentDate());
        assertEquals(18, current.get(Calendar.DAY_OF_MONTH));

        // The visit's details, then its time edited.
        DiaryCell visit = cell(week, DiaryItemType.Visit, "V-1001");
        week.onDiaryCellClick(visit);
        VisitsScreenApp.settle();
        AppointmentDetailFragment details = VisitsScreenApp.find(activity.getSupportFragmentManager(), AppointmentDetailFragment.class);
        Toolbar toolbar = details.getView().findViewById(R.id.appointmentDetailFragmentToolbar);
        toolbar.getMenu().performIdentifierAction(R.id.edit_visit_duration, 0);
        VisitsScreenApp.settle();
        VisitDurationFragment duration = VisitsScreenApp.find(activity.getSupportFragmentManager(), VisitDurationFragment.class);
        duration.getView().findViewById(R.id.btnVisitDurationStartTime).performClick();
        VisitsScreenApp.settle();
        TimePickerDialog time = (TimePickerDialog) VisitsScreenApp.find(activity.getSupportFragmentManager(), TimeElementDialogFragment.class).getDialog();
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
        ServiceLocator.getDefault().getInstance(DiaryDateManager.class).setCurrentDate(new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTime());
        DiaryItemsActivity activity = Robolectric.buildActivity(DiaryItemsActivity.class).setup().get();
        VisitsScreenApp.settle();
        DiaryItemsFragment week = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryItemsFragment.class);

        shadowOf(activity).clickMenuItem(R.id.add_diary_event);
        VisitsScreenApp.settle();
        DiaryEventDetailsContentFragment added = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryEventDetailsContentFragment.class);
        Spinner reasons = added.getView().findViewById(R.id.reasonCodesSelection);
        reasons.setSelection(2);
        ((EditText) added.getView().findViewById(R.id.diaryEventNotes)).setText("Van service");
        ((Toolbar) added.getView().findViewById(R.id.diaryEventDetailContentToolbar)).getMenu().performIdentifierAction(R.id.save_diary_item, 0);
        VisitsScreenApp.settle();
        assertTrue(events().contains("\"ReasonCode\":\"ADMIN\",\"ReasonDescription\":\"Office admin\",\"Description\":\"Van service\",\"Resource\":\"alice\""));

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
        assertFalse(events().contains("Gas safety refresher"));

        // A visit unscheduled from its time screen loses its time on the server.
        DiaryCell visit = cell(week, DiaryItemType.Visit, "V-1002");
        week.onDiaryCellClick(visit);
        VisitsScreenApp.settle();
        details = VisitsScreenApp.find(activity.getSupportFragmentManager(), AppointmentDetailFragment.class);
        ((Toolbar) details.getView().findViewById(R.id.appointmentDetailFragmentToolbar)).getMenu().performIdentifierAction(R.id.edit_visit_duration, 0);
        VisitsScreenApp.settle();
        VisitsScreenApp.find(activity.getSupportFragmentManager(), VisitDurationFragment.class).getView().findViewById(R.id.visitDurationUnscheduleBtn).performClick();
        VisitsScreenApp.settle();
        ((AlertDialog) VisitsScreenApp.find(activity.getSupportFragmentManager(), DeleteUnscheduleDiaryEventDialogFragment.class).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VisitsScreenApp.settle();
        JsonObject unscheduled = session.server.store().diaryEvents.get(visit.getDiaryItem().getGuid().toString().toUpperCase(Locale.ROOT));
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
        assertFalse(events().contains("(online)"));

        // The refused change is kept and the diary's menu offers the queue's errors.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.visit_diary_processor_pending).isVisible());
        shadowOf(activity).clickMenuItem(R.id.visit_diary_processor_pending);
        VisitsScreenApp.settle();
        DiaryUpdateErrorDialogFragment errors = VisitsScreenApp.find(activity.getSupportFragmentManager(), DiaryUpdateErrorDialogFragment.class);
        ListView list = errors.getDialog().findViewById(R.id.diaryUpdateErrorList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(DiaryUpdateOperationResult.Conflict, ((DiaryUpdateItemDetail) list.getAdapter().getItem(0)).getResultType());
        ((AlertDialog) errors.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        VisitsScreenApp.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(IDiaryQueueProcessor.DiaryProcessorState.Idle, ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class).getState());
    }
}
