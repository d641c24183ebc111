package com.lanlevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lanlevia.common.entities.FollowUpBookingResponseStatus;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.visits.entities.FollowUpAppointmentSettings;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.WorkType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import di.ServiceLocator;
import stubserver.LocalServer;

/** The follow-up booking client the visits module binds, against the stand-in's appointments API. */
@RunWith(RobolectricTestRunner.class)
public class FollowUpDiaryTest {
    private final LocalServer server;

    public FollowUpDiaryTest() throws Exception {
        server = LocalServer.start();
        AppContainer.signIn(server);
        // The first sync brings the diary service's client credentials.
        AppContainer.get(SettingStore.class).putUser("TM.DIARYAPISECURITY", "{\"ClientID\":\"diary-client\",\"ClientSecret\":\"diary-secret\"}");
    }

    @After
    public void tearDown() {
        AppContainer.get(IDatabase.class).close();
        server.close();
        ServiceLocator.build(null);
    }

    @Test
    public void aSlotIsFoundAndBookedAndAnUnknownSlotIsNotFound() {
        FollowUpAppointmentSettings followUp = new FollowUpAppointmentSettings();
        followUp.setNumberOfSlots(3);
        WorkType workType = new WorkType();
        workType.setFollowUpAppointmentSettings(followUp);
        Visit visit = new Visit();
        visit.setReference("V-100");
        visit.setWorkType(workType);

        FollowUpService client = AppContainer.get(FollowUpDiaryClient.class);
        List<?> slots = client.findFollowUpSlots(visit, 60, null, 0).getResults();
        assertEquals(3, slots.size());
        String key = ((com.lanlevia.common.entities.FollowUpSlotEntry) slots.get(0)).getUniqueKey();
        assertFalse(key.isEmpty());

        assertEquals(FollowUpBookingResponseStatus.Created, client.bookFollowUp(visit, key, 60).getStatus());
        assertEquals(1, server.store().bookings.size());
        assertEquals(FollowUpBookingResponseStatus.Accepted, client.bookFollowUp(visit, null, 60).getStatus());
        assertEquals(FollowUpBookingResponseStatus.NotFound, client.bookFollowUp(visit, "NO-SUCH", 60).getStatus());
        server.close();
        // Without a service token yet, an unreachable server is no connection.
        assertEquals(FollowUpBookingResponseStatus.NoConnection, AppContainer.get(FollowUpDiaryClient.class).bookFollowUp(visit, key, 60).getStatus());
    }
}
