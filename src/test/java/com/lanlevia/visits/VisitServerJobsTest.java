/*
 * Drives the visits request handlers through the app's dispatcher, against a test server whose
 * store can be read and changed directly. Some tests use an app from the session rule and seed
 * rows by hand. Others start the app and run a first two-way sync, then load the synced visit DAMP
 * and act on it. The helper methods save safety-check form answers and add a second form task the
 * way the screens do. Each test ends by checking the local database, the server store, the
 * broadcasts, or the dispatcher's responses.
 */
package com.lanlevia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import static com.lanlevia.common.service.sync.TwoWaySyncTest.dispatch;

import android.content.Intent;
import android.location.Address;

import com.google.gson.JsonObject;
import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.data.PrintDesignData;
import com.lanlevia.visits.service.BuildVisitPrintRequest;
import com.lanlevia.visits.service.BuildVisitPrintResponse;
import com.lanlevia.common.entities.FollowUpBookingResponseStatus;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.caching.CacheManager;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.data.FormResultMetadataData;
import com.lanlevia.common.ValuedPropertyDefinition;
import com.lanlevia.visits.entities.DiaryEvent;
import com.lanlevia.visits.entities.DiaryItemType;
import com.lanlevia.visits.entities.DiaryUpdateOperation;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.service.ProcessDiaryQueueRequest;
import com.lanlevia.visits.service.SaveDiaryEventRequest;
import com.lanlevia.visits.service.BookFollowUpSlotRequest;
import com.lanlevia.visits.service.BookFollowUpSlotResponse;
import com.lanlevia.visits.service.GetFollowUpSlotRequest;
import com.lanlevia.visits.service.GetFollowUpSlotResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.IFollowUpFormProvider;
import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.visits.entities.diary.IDiaryItem;
import com.lanlevia.visits.service.CacheLoadOption;
import com.lanlevia.visits.service.FilterVisitsRequest;
import com.lanlevia.visits.service.FilterVisitsResponse;
import com.lanlevia.visits.service.RequestVisitRequest;
import com.lanlevia.visits.service.RequestVisitResponse;
import com.lanlevia.visits.service.VisitsDiaryProvider;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.FormsTestSupport;
import com.lanlevia.forms.service.LoadFormResponseRequest;
import com.lanlevia.forms.service.LoadFormResponseResponse;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.service.CompleteVisitRequest;
import com.lanlevia.visits.service.GetStatusFlowsRequest;
import com.lanlevia.visits.service.GetStatusFlowsResponse;
import com.lanlevia.visits.service.task.SaveFormTaskRequest;
import com.lanlevia.visits.entities.task.FormTask;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.service.task.AddTasksRequest;
import com.lanlevia.visits.service.task.CopyFormResponseRequest;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.visits.StatusAction;
import com.lanlevia.visits.service.GetGeoPositionRequest;
import com.lanlevia.visits.service.SaveFormStatusChangeRequest;
import com.lanlevia.visits.service.SaveFormStatusChangeResponse;
import com.lanlevia.visits.diary.utils.DiaryPermissions;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.service.GetGeoPositionResponse;
import com.lanlevia.visits.service.IGeoCoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TreeMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import di.ServiceLocator;
import stubserver.Store;
import java.util.UUID;


/**
 * The visits jobs behind the screens, through the app's dispatcher, against the stand-in server:
 * asking for a visit and the diary's scheduled visits, follow-up, busy time through the diary
 * queue, completing a visit, form tasks and their copies, the status-change form; the print data,
 * geocoding and the diary permissions the settings give.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitServerJobsTest {
    /**
     * The session gives each test an app with its container and database, and gives access to the
     * server's store.
     */
    @Rule
    public final VisitsScreenApp.Server session = new VisitsScreenApp.Server();

    @Test
    public void offersFollowUpSlotsAndBooksTheChosenOne() throws Exception {
        VisitsScreenApp app = session.app();
        // The visit is reloaded through the dispatcher, so the follow-up requests get it as the
        // screens hold it.
        Visit visit = ((GetVisitResponse) dispatch(new GetVisitRequest(app.visit("V-9").getGuid()))).getVisit();
        // The organisation's diary API client, which the server's settings give the device.
        app.container.getInstance(SettingStore.class).putScoped("TM.DIARYAPISECURITY",
                "{\"ClientID\":\"diary-client\",\"ClientSecret\":\"diary-secret\"}", SettingScope.Global);
        // The wizard's follow-up form, as FollowUpWizard makes it.
        FormResponse form = app.container.getInstance(IFollowUpFormProvider.class).createForm("Follow up", visit);

        // Page 0 must offer at least one slot.
        GetFollowUpSlotResponse slots = dispatch(new GetFollowUpSlotRequest(visit, form, 0));
        assertFalse(slots.getAvailableSlots().isEmpty());
        // Paging stops at the last page that holds slots, not at an empty one after it.
        GetFollowUpSlotResponse last = slots;
        // Asks for page 1, 2 and so on while the previous reply says another page exists. last
        // ends as the final page, which must still hold slots.
        for (int page = 1; last.isNextPageAvailable(); page++)
            last = dispatch(new GetFollowUpSlotRequest(visit, form, page));
        assertFalse(last.getAvailableSlots().isEmpty());
        FollowUpSlotEntry chosen = slots.getAvailableSlots().get(0);
        // Books the first slot of page 0 by its unique key.
        BookFollowUpSlotResponse booked = dispatch(new BookFollowUpSlotRequest(visit, chosen.getUniqueKey(), 60));

        assertEquals(FollowUpBookingResponseStatus.Created, booked.getFollowUpBookingResponse().getStatus());
        // Exactly one booking reaches the server store.
        assertEquals(1, session.server.store().bookings.size());
        // An unknown slot key gives a NotFound status rather than an exception.
        BookFollowUpSlotResponse gone = dispatch(new BookFollowUpSlotRequest(visit, "NO-SUCH", 60));
        assertEquals(FollowUpBookingResponseStatus.NotFound, gone.getFollowUpBookingResponse().getStatus());
    }

    @Test
    public void buildsAVisitsPrintDataWithItsTasks() throws Exception {
        VisitsScreenApp app = session.app();
        // The stored design carries the template. The request's PrintDesign only gives the
        // matching guid.
        PrintDesignData stored = new PrintDesignData();
        stored.setGuid(UUID.randomUUID());
        stored.setDescription("Job sheet");
        stored.setTemplate("<p>job</p>");
        app.db.insert(stored);
        PrintDesign design = new PrintDesign();
        design.setGuid(stored.getGuid());
        Visit visit = app.visit("V-7");
        app.task(visit, "Fit tap");

        // The print data is built from the visit's row and its task. The template is written out
        // to the file at the processor path.
        BuildVisitPrintResponse printed = dispatch(new BuildVisitPrintRequest(visit.getGuid(), design));

        JsonObject json = printed.getPrintData().getJsonObject();
        assertEquals("V-7", json.getAsJsonObject("Visit").get("Reference").getAsString());
        assertEquals("Fit tap", json.getAsJsonObject("Visit").getAsJsonArray("Tasks").get(0).getAsJsonObject().get("Title").getAsString());
        // Reads the file at the processor path back and checks that it holds the stored template.
        assertTrue(new String(Files.readAllBytes(Paths.get(printed.getProcessorPath()))).contains("<p>job</p>"));
    }

    @Test
    public void aBusyTimeSavedInTheDiaryReachesTheServerWhenTheQueueIsProcessed() throws Exception {
        session.app();
        DiaryEvent busy = new DiaryEvent();
        busy.setGuid(UUID.randomUUID());
        busy.setItemType(DiaryItemType.BusyTime);
        busy.setProvider("TM");
        busy.setDescription("Site induction");
        busy.setReasonCode("TRAIN");
        busy.setPendingOperation(DiaryUpdateOperation.Create);
        // Starts 86,400,000 ms (one day) from now and ends 3,600,000 ms (one hour) after that. The
        // pending dates equal the actual ones.
        Date start = new Date(System.currentTimeMillis() + 86400000L);
        busy.setStartDate(start);
        busy.setEndDate(new Date(start.getTime() + 3600000L));
        busy.setPendingStartDate(busy.getStartDate());
        busy.setPendingEndDate(busy.getEndDate());

        // Saving only records the Create. The event reaches the server when the diary queue is
        // processed next.
        dispatch(new SaveDiaryEventRequest(busy));
        dispatch(new ProcessDiaryQueueRequest(false));

        // The store's events are used as the failure message, so a failing run shows what did
        // arrive.
        assertTrue(session.server.store().diaryEvents.toString(), session.server.store().diaryEvents.toString().contains("Site induction"));
    }

    @Test
    public void asksTheServerForAVisitAndListsTheSyncedVisitsOfTheDiaryDays() throws Exception {
        // A full start and first sync, so the visits come from the server rather than being seeded
        // here.
        TwoWaySyncTest.startAppAndSync(session.server);

        // The visit request is sent as a message. The first message in the store carries the
        // output queue name and the signed-in user.
        RequestVisitResponse requested = dispatch(new RequestVisitRequest());
        assertTrue(requested.isSuccess());
        JsonObject sent = session.server.store().messages.get(0);
        assertEquals("\\TM-VI\\OUTPUT", sent.get("queueName").getAsString());
        assertEquals("alice", sent.get("user").getAsString());

        // The week's diary asks for the visits of its days: of alice's synced visits, those of the 17th and 18th.
        AtomicReference<List<IDiaryItem>> items = new AtomicReference<>();
        VisitsDiaryProvider provider = new VisitsDiaryProvider(ServiceLocator.getDefault().getInstance(RequestDispatcher.class));
        // The provider reports its items through this callback. The AtomicReference holds them for
        // this thread.
        provider.setCallback(items::set);
        // Asks for the visits of the two days given, with RefreshIfStale.
        provider.getItems(new GregorianCalendar(2026, Calendar.DECEMBER, 17).getTime(),
                new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTime(), CacheLoadOption.RefreshIfStale);
        // Settles the app up to 100 times, waiting for the callback. If it never arrives, the loop
        // below fails on the null list.
        for (int i = 0; i < 100 && items.get() == null; i++) {
            VisitsScreenApp.settle();
        }
        List<Visit> visits = new ArrayList<>();
        // The provider returns diary items, which here are all visits.
        for (IDiaryItem item : items.get()) {
            visits.add((Visit) item);
        }
        assertEquals(Arrays.asList("V-1001", "V-1002"), visits.stream().map(Visit::getReference).sorted().collect(Collectors.toList()));

        // The search text has a word and a quoted phrase. Of the two visits, only V-1002 passes.
        FilterVisitsResponse filtered = dispatch(new FilterVisitsRequest(visits, "leeds \"damp inspection\""));
        assertEquals("V-1002", filtered.getVisits().get(0).getReference());
        assertEquals(1, filtered.getVisits().size());
    }

    @Test
    public void geocodesTheVisitsAddressesOnceEachAndKeepsThePositionsWithTheVisits() throws Exception {
        VisitsScreenApp app = session.app();
        // The device's geocoding service: one place for the address asked for.
        List<String> asked = new ArrayList<>();
        // The geocoder records every name it is asked for and always answers with one fixed place.
        app.container.registerInstance(IGeoCoder.class, (IGeoCoder) (name, max) -> {
            asked.add(name);
            Address place = new Address(Locale.UK);
            place.setLatitude(53.7957);
            place.setLongitude(-1.5476);
            return Collections.singletonList(place);
        });
        List<Visit> visits = Arrays.asList(app.visit("V-5"), app.visit("V-6"));
        for (Visit visit : visits) {
            // Each visit gets its own contact guid but the same two address lines. One lookup
            // therefore serves both visits.
            visit.setContactGuid(UUID.randomUUID());
            visit.setContactAddress1("12 Station Road");
            visit.setContactAddress2("Leeds");
            app.db.update(visit);
        }

        GetGeoPositionResponse located = dispatch(new GetGeoPositionRequest(visits));

        // Both visits come back, but the geocoder was asked only once.
        assertEquals(2, located.getVisitList().size());
        assertEquals(1, asked.size());
        // The second visit is read from the database to show that the position was stored, not
        // only returned.
        Visit stored = app.db.get(Visit.class, visits.get(1).getGuid());
        // A delta of 0 requires the exact coordinates that the geocoder returned.
        assertEquals(53.7957, stored.getCachedLatitude(), 0);
        assertEquals(-1.5476, stored.getCachedLongitude(), 0);
        assertTrue(stored.hasCorrectGeoPosition());
    }

    /** A loaded visit is kept for the next load until the sync changes it; then the change is loaded. */
    @Test
    public void aLoadedVisitIsLoadedAgainOnceTheSyncChangesIt() throws Exception {
        startSynced();
        // The app's object cache outlives each test's container: an earlier test's entry goes.
        CacheManager.getCache().remove(new GetVisitRequest(UUID.fromString(DAMP)).getCacheKey());
        // This load puts the visit into the cache.
        dispatch(new GetVisitRequest(UUID.fromString(DAMP)));
        Store store = session.server.store();
        // Changes the job's description on the server only. The device does not see it until the
        // sync that follows.
        store.update(store.table("JM_JOB_HEADER"), List.of("JBH_GUID", "JBH_DESCRIPTION"), List.of(DAMP, "Damp inspection, second visit"), null);
        dispatch(new SyncRequest(SyncMode.Both));
        // This load comes after the sync and must return the new description, not the copy cached
        // before it.
        Visit visit = ((GetVisitResponse) dispatch(new GetVisitRequest(UUID.fromString(DAMP)))).getVisit();
        assertEquals("Damp inspection, second visit", visit.getDescription());
    }

    @Test
    public void completesAVisitOmittingItsUnfinishedTasksAndSubmittingItsFinishedForm() throws Exception {
        IDatabase db = startSynced();
        // The organisation's completion omits what is left undone.
        Status completed = db.query(Status.class, "SELECT * FROM JM_STATUS WHERE STA_CODE = ?", "CMP").get(0);
        completed.setStatusAction(StatusAction.CompleteWithOmit);
        db.update(completed);
        Visit visit = ((GetVisitResponse) dispatch(new GetVisitRequest(UUID.fromString(DAMP)))).getVisit();
        finishSafetyCheck(visit, (FormBasedTask) visit.getTasks().get(0));
        // Reloaded after the form is saved, so the visit passed to completion has its new task
        // state.
        visit = ((GetVisitResponse) dispatch(new GetVisitRequest(visit.getGuid(), true))).getVisit();
        // Takes the first active flow from the visit's current status to CMP.
        StatusFlow finish = ((GetStatusFlowsResponse) dispatch(new GetStatusFlowsRequest(visit.getWorkTypeGuid(), visit.getStatusGuid(), completed.getGuid(), true))).getStatusFlows().get(0);

        dispatch(new CompleteVisitRequest(visit, finish, null, null, null, null, null, true, null, null));
        // Syncing sends the completion and the new status to the server.
        dispatch(new SyncRequest(SyncMode.Both));

        // A TreeMap sorts the titles, so the string compared below is always in the same order.
        Map<String, String> statuses = new TreeMap<>();
        for (TaskData line : db.query(TaskData.class, "SELECT * FROM JM_JOB_LINE WHERE JBD_JBH_GUID = ?", visit.getGuid())) {
            statuses.put(line.getTitle(), String.valueOf(line.getStatus()));
        }
        // Only the finished safety check is submitted. The two unfinished tasks are omitted.
        assertEquals("{Read meter=Omitted, Repairs found=Omitted, Site safety check=Submitted}", statuses.toString());
        Store.Table jobs = session.server.store().table("JM_JOB_HEADER");
        // UUID.toString is lower case, so the server's value is lower-cased before comparing.
        assertEquals(completed.getGuid().toString(), String.valueOf(jobs.rows.get(DAMP).get("JBH_STA_GUID")).toLowerCase());
        String sent = session.server.store().table("TM_MESSAGE_QUEUE").rows.toString();
        // Both an UpdateVisitRequest and a CompleteVisitRequest were queued for the server.
        assertTrue(sent, sent.contains("UpdateVisitRequest") && sent.contains("CompleteVisitRequest"));
    }

    @Test
    public void savesAFormTasksAnswersAndLinksThemToTheTask() throws Exception {
        IDatabase db = startSynced();
        Visit visit = ((GetVisitResponse) dispatch(new GetVisitRequest(UUID.fromString(DAMP)))).getVisit();
        FormBasedTask safety = (FormBasedTask) visit.getTasks().get(0);

        // Saves the first task's form as Completed with HAZARDS answered "None".
        UUID result = finishSafetyCheck(visit, safety);

        TaskData stored = db.get(TaskData.class, safety.getGuid());
        // The task row is completed and points at the saved form result.
        assertEquals(TaskStatus.Completed, stored.getStatus());
        assertEquals(result, stored.getFormResultGuid());
        assertEquals("None", hazards(result));
    }

    @Test
    public void copiesAFinishedFormIntoTheVisitsOtherTasksOfThatForm() throws Exception {
        IDatabase db = startSynced();
        Visit visit = ((GetVisitResponse) dispatch(new GetVisitRequest(UUID.fromString(DAMP)))).getVisit();
        UUID result = finishSafetyCheck(visit, (FormBasedTask) visit.getTasks().get(0));
        FormBasedTask loft = addLoftSafetyCheck(visit);

        // Form id 1 is the one the loft task is given. The finished result is copied into that
        // task.
        dispatch(new CopyFormResponseRequest(1, result, Collections.singletonList(loft), RuntimeEnvironment.getApplication()));

        TaskData copied = db.get(TaskData.class, loft.getGuid());
        assertEquals(TaskStatus.Completed, copied.getStatus());
        // The copy gets a new result guid, with the same answers.
        assertNotEquals(result, copied.getFormResultGuid());
        assertEquals("None", hazards(copied.getFormResultGuid()));
        // The copy reports that it has finished through a broadcast, which is the first one
        // recorded.
        Intent finished = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("CopyTaskFinished", finished.getAction());
    }

    /** A copy that cannot map a document its form requires fails for that task, which keeps its own answers. */
    @Test
    public void aCopyThatCannotMapARequiredDocumentKeepsTheInProgressTasksOwnAnswers() throws Exception {
        // The safety check's form maps the task's plans into a document question, which needs them all.
        Store store = session.server.store();
        // String.replace leaves the text unchanged when its target is missing. These edits
        // therefore need the stored detail to hold exactly these fragments. They add a mapping
        // from the task's PLANS property and a PLANS document question.
        String form = store.table("FB_FORM_VERSION").rows.get(SAFETY_FORM).get("FFV_DETAIL")
                .replace("<Active>true</Active>", "<Active>true</Active><Mappings><Map><MappingType>TaskAdditionalProperty</MappingType><Properties><MapProperty>"
                        + "<SourceReference>PLANS</SourceReference><DestinationReference>PLANS</DestinationReference><Direction>In</Direction></MapProperty></Properties></Map></Mappings>")
                .replace("   </Elements>\n  </Element>", "    <Element xsi:type=\"DocumentElement\"><Identity><Id>14</Id><Reference>PLANS</Reference></Identity><Text>Plans</Text><Order>4</Order></Element>\n   </Elements>\n  </Element>");
        // The form is edited on the server before the first sync, so the device receives the
        // changed version.
        store.update(store.table("FB_FORM_VERSION"), List.of("FFV_GUID", "FFV_DETAIL"), List.of(SAFETY_FORM, form), null);
        IDatabase db = startSynced();
        Visit visit = ((GetVisitResponse) dispatch(new GetVisitRequest(UUID.fromString(DAMP)))).getVisit();
        // Finishes the first safety check. Its result is the source the copy will use.
        UUID result = finishSafetyCheck(visit, (FormBasedTask) visit.getTasks().get(0));
        // The finished form tagged with its visit, as the task screen's metadata tags it.
        FormResultMetadataData tag = new FormResultMetadataData();
        // Tags the finished result with its visit guid.
        tag.setGuid(UUID.randomUUID());
        tag.setFormResultGuid(result);
        tag.setKey("TM-VISITGUID");
        tag.setValue(visit.getGuid().toString());
        db.insert(tag);
        // The loft check is half answered, and its task names a plan the device has no folio of.
        FormBasedTask loft = addLoftSafetyCheck(visit);
        // The loft task's own result is saved InProgress with "Loose boards" and is kept to
        // compare later.
        UUID own = saveSafetyCheck(visit, loft, "Loose boards", FormResponseStatus.InProgress);
        ValuedPropertyDefinition plans = new ValuedPropertyDefinition("PLANS");
        // Names a document for which the device holds nothing to map.
        plans.setValue("{\"documents\":[{\"documentName\":\"Loft plan\"}]}");
        // The property is set only on the in-memory task that is passed to the copy. It is not
        // saved.
        loft.getAdditionalProperties().setPropertyValue("PLANS", plans);

        dispatch(new CopyFormResponseRequest(1, result, Collections.singletonList(loft), RuntimeEnvironment.getApplication()));

        // The failure is reported as an error message on the task itself.
        assertNotNull(loft.getErrorMessage());
        // The task still points at its own result, and that result still holds "Loose boards".
        assertEquals(own, db.get(TaskData.class, loft.getGuid()).getFormResultGuid());
        assertEquals("Loose boards", hazards(own));
    }

    @Test
    public void aSubmittedStatusChangeFormIsSavedWithTheVisitAndSentToTheServer() throws Exception {
        startSynced();
        Visit visit = ((GetVisitResponse) dispatch(new GetVisitRequest(UUID.fromString(DAMP)))).getVisit();
        // The completion flow's form as UpdateStatusFormFragment opens it, not added as a task.
        NameValuePairCollection metadata = new NameValuePairCollection();
        // This metadata ties the form to its status flow, visit and reference, without making it a
        // task.
        metadata.add("STATUSFLOW", "STA to CMP");
        metadata.add("TM-VISITGUID", visit.getGuid().toString());
        metadata.add("REFERENCE", visit.getReference());
        // Form 2 is loaded with no result guid, which makes a new response.
        FormResponse answers = ((LoadFormResponseResponse) dispatch(new LoadFormResponseRequest(2, null, metadata, false))).getFormResponse();
        answers.answerQuestion(FormsTestSupport.find(answers.getForm(), "SUMMARY")).getAnswer().setAsString("Damp treated");
        answers.setStatus(FormResponseStatus.Submitted);

        SaveFormStatusChangeResponse saved = dispatch(new SaveFormStatusChangeRequest(answers, visit, null));
        dispatch(new SyncRequest(SyncMode.Both));

        // A null failures list and an empty one both mean the save succeeded.
        assertTrue(saved.getFailures() == null || saved.getFailures().isEmpty());
        // The saved result is read back by its guid to show the answer was stored.
        FormResponse stored = ((LoadFormResponseResponse) dispatch(new LoadFormResponseRequest(2, answers.getGuid()))).getFormResponse();
        assertEquals("Damp treated", stored.get(FormsTestSupport.find(stored.getForm(), "SUMMARY")).getAnswer().getAsString());
        // The submit message names the result, on the visit's queue under its application key.
        String sent = session.server.store().table("TM_MESSAGE_QUEUE").rows.toString();
        assertTrue(sent, sent.contains("SubmitFormResultRequest") && sent.contains(answers.getGuid().toString())
                && sent.contains("MSG_APP_KEY=1;V-1002"));
    }

    @Test
    public void theDiaryPermissionsFollowTheDiarySettings() {
        SettingStore settings = session.app().container.getInstance(SettingStore.class);
        // No permission is granted before the settings exist.
        assertFalse(DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.Read));
        DiaryPermissions granted = new DiaryPermissions();
        granted.setManageVisits(true);
        granted.setManageBusyTime(true);
        settings.putScoped("TM.DIARYPERMISSIONS", granted, SettingScope.Global);
        // Diary permissions are granted only once TM.DIARYENABLED is set as well.
        settings.putScoped("TM.DIARYENABLED", true, SettingScope.Global);

        assertTrue(DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageVisits));
        // UnscheduleVisits stays refused because the stored permissions do not grant it.
        assertFalse(DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.UnscheduleVisits));
        // Busy time is the resource manager's.
        assertFalse(DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageBusyTime));
        // ManageBusyTime was granted but stays refused until TM.RM.DIARYENABLED is also set.
        settings.putScoped("TM.RM.DIARYENABLED", true, SettingScope.Global);
        assertTrue(DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.ManageBusyTime));
    }

    /** Alice's visit of the 17th, started, with a safety check form task. */
    private static final String DAMP = "03F82A6A-5012-5BF7-8B39-D1C4797F5222";

    /** The safety check form's published version, as the server holds it. */
    private static final String SAFETY_FORM = "1BEF7A48-35FB-5909-99C9-6B315CAD59D2";

    /** The app started with alice's first sync done, and its database. */
    private IDatabase startSynced() throws InterruptedException {
        // Starts the app and runs the first two-way sync against the session's server, then
        // returns the database from the default service locator.
        TwoWaySyncTest.startAppAndSync(session.server);
        return ServiceLocator.getDefault().getInstance(IDatabase.class);
    }

    /** The safety check's form answered and finished on its task screen, as FormTaskFragment saves it. */
    private static UUID finishSafetyCheck(Visit visit, FormBasedTask task) throws InterruptedException {
        // Answers HAZARDS with "None" and saves the form as Completed.
        return saveSafetyCheck(visit, task, "None", FormResponseStatus.Completed);
    }

    /** The safety check's form answered on its task screen and saved with the status given. */
    private static UUID saveSafetyCheck(Visit visit, FormBasedTask task, String seen, FormResponseStatus status) throws InterruptedException {
        // The visit and task guids in the metadata link the new response to its task.
        NameValuePairCollection metadata = new NameValuePairCollection();
        metadata.add("TM-VISITGUID", visit.getGuid().toString());
        metadata.add("TM-TASKGUID", task.getGuid().toString());
        // A null result guid loads a fresh response for the task's form.
        FormResponse answers = ((LoadFormResponseResponse) dispatch(new LoadFormResponseRequest(task.getFormId(), null, metadata, true))).getFormResponse();
        answers.answerQuestion(FormsTestSupport.find(answers.getForm(), "HAZARDS")).getAnswer().setAsString(seen);
        answers.setStatus(status);
        // Saves the answers through the task's save request, which also writes the task's form
        // link. The response guid is returned as the result id.
        dispatch(new SaveFormTaskRequest(visit, task, answers, false, false));
        return answers.getGuid();
    }

    /** A second safety check on the visit, as a form action adds one, as the copy screen then offers it with the visit's tasks. */
    private static FormBasedTask addLoftSafetyCheck(Visit visit) throws InterruptedException {
        // A new NotDone form task for form 1, the same form as the visit's safety check.
        FormTask second = new FormTask();
        second.setVisitGuid(visit.getGuid());
        second.setTitle("Loft safety check");
        second.setFormId(1);
        second.setQuantity(1);
        second.setStatus(TaskStatus.NotDone);
        dispatch(new AddTasksRequest(second));
        // The visit is reloaded and the new task found by guid, so the caller gets it as the
        // loaded visit holds it. Optional.get throws if it is missing.
        Visit loaded = ((GetVisitResponse) dispatch(new GetVisitRequest(visit.getGuid(), true))).getVisit();
        return (FormBasedTask) loaded.getTasks().stream().filter(t -> t.getGuid().equals(second.getGuid())).findFirst().get();
    }

    /**
     * Loads the form 1 result with this guid and returns its HAZARDS answer as a string.
     */
    private static String hazards(UUID result) throws InterruptedException {
        FormResponse saved = ((LoadFormResponseResponse) dispatch(new LoadFormResponseRequest(1, result))).getFormResponse();
        return saved.get(FormsTestSupport.find(saved.getForm(), "HAZARDS")).getAnswer().getAsString();
    }
}
