package com.lanlevia.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanlevia.common.entities.FollowUpSlotEntry;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.printing.data.PrintDesignData;
import com.lanlevia.visits.service.BuildVisitPrintRequest;
import com.lanlevia.visits.service.BuildVisitPrintResponse;
import com.lanlevia.common.entities.FollowUpBookingResponseStatus;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.FormResponse;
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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import com.lanlevia.startup.StartupSequence;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The visits jobs behind the screens, through the app's dispatcher: follow-up against the stand-in
 * server (follow-up, busy time through the diary queue), the print data.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitServerJobsTest {
    private LocalServer server;
    private VisitsScreenApp app;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        app = new VisitsScreenApp(server);
    }

    @After
    public void tearDown() {
        ServiceLocator.build(null);
        StartupSequence.reset();
        server.close();
    }

    @SuppressWarnings("unchecked")
    private <T extends Response> T dispatch(Request request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        app.container.getInstance(RequestDispatcher.class).dispatch(request,
                (response, r, error) -> result.set(error != null ? error : (response != null ? response : "null")));
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (result.get() instanceof Exception) {
            throw (Exception) result.get();
        }
        return (T) result.get();
    }

    @Test
    public void offersFollowUpSlotsAndBooksTheChosenOne() throws Exception {
        Visit visit = ((GetVisitResponse) dispatch(new GetVisitRequest(app.visit("V-9").getGuid()))).getVisit();
        // The organisation's diary API client, which the server's settings give the device.
        app.container.getInstance(SettingStore.class).putScoped("TM.DIARYAPISECURITY",
                "{\"ClientID\":\"diary-client\",\"ClientSecret\":\"diary-secret\"}", SettingScope.Global);
        // The wizard's follow-up form, as FollowUpWizard makes it.
        FormResponse form = app.container.getInstance(IFollowUpFormProvider.class).createForm("Follow up", visit);

        GetFollowUpSlotResponse slots = dispatch(new GetFollowUpSlotRequest(visit, form, 0));
        assertFalse(slots.getAvailableSlots().isEmpty());
        FollowUpSlotEntry chosen = slots.getAvailableSlots().get(0);
        BookFollowUpSlotResponse booked = dispatch(new BookFollowUpSlotRequest(visit, chosen.getUniqueKey(), 60));

        assertEquals(FollowUpBookingResponseStatus.Created, booked.getFollowUpBookingResponse().getStatus());
        assertEquals(1, server.store().bookings.size());
    }

    @Test
    public void buildsAVisitsPrintDataWithItsTasks() throws Exception {
        PrintDesignData stored = new PrintDesignData();
        stored.setGuid(UUID.randomUUID());
        stored.setDescription("Job sheet");
        stored.setTemplate("<p>job</p>");
        app.db.insert(stored);
        PrintDesign design = new PrintDesign();
        design.setGuid(stored.getGuid());
        Visit visit = app.visit("V-7");
        app.task(visit, "Fit tap");

        BuildVisitPrintResponse printed = dispatch(new BuildVisitPrintRequest(visit.getGuid(), design));

        JsonObject json = printed.getPrintData().getJsonObject();
        assertEquals("V-7", json.getAsJsonObject("Visit").get("Reference").getAsString());
        assertEquals("Fit tap", json.getAsJsonObject("Visit").getAsJsonArray("Tasks").get(0).getAsJsonObject().get("Title").getAsString());
        assertTrue(new String(Files.readAllBytes(Paths.get(printed.getProcessorPath()))).contains("<p>job</p>"));
    }

    @Test
    public void aBusyTimeSavedInTheDiaryReachesTheServerWhenTheQueueIsProcessed() throws Exception {
        DiaryEvent busy = new DiaryEvent();
        busy.setGuid(UUID.randomUUID());
        busy.setItemType(DiaryItemType.BusyTime);
        busy.setProvider("TM");
        busy.setDescription("Site induction");
        busy.setReasonCode("TRAIN");
        busy.setPendingOperation(DiaryUpdateOperation.Create);
        Date start = new Date(System.currentTimeMillis() + 86400000L);
        busy.setStartDate(start);
        busy.setEndDate(new Date(start.getTime() + 3600000L));
        busy.setPendingStartDate(busy.getStartDate());
        busy.setPendingEndDate(busy.getEndDate());

        dispatch(new SaveDiaryEventRequest(busy));
        dispatch(new ProcessDiaryQueueRequest(false));

        assertTrue(server.store().diaryEvents.toString(), server.store().diaryEvents.toString().contains("Site induction"));
    }
}
