package com.lanlevia.folio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.folio.data.FolioType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import di.ServiceLocator;
import stubserver.LocalServer;

/** Live folios: the folder's reports and a report's parameters from the server stand-in over HTTP. */
@RunWith(RobolectricTestRunner.class)
public class LiveFoliosTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    @Test
    public void liveFoliosAndTheirParametersComeFromTheServer() throws Exception {
        server = LocalServer.start();
        TwoWaySyncTest.startApp(RuntimeEnvironment.getApplication(), server, "alice", "alice123");

        GetLiveFoliosResponse live = TwoWaySyncTest.dispatch(new GetLiveFoliosRequest(
                new ApplicationFolioCriteria(UUID.randomUUID(), "Surveys", "Reports")));
        assertNull(live.getException());
        List<FolioItem> folios = live.getFolios();
        assertEquals("Visits this week", folios.get(0).getTitle());
        assertEquals(FolioType.Live, folios.get(0).getType());

        GetLiveFolioParametersResponse parameters = TwoWaySyncTest.dispatch(
                new GetLiveFolioParametersRequest("/Reports/Visits this week"));
        assertNull(parameters.getException());
        assertEquals(2, parameters.getParameters().size());
    }
}
