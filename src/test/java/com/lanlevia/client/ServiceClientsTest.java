/*
 * Tests the clients that need a signed-in user, against a LocalServer: live folio lists and report
 * parameters, push-token registration and removal, and image downloads. The constructor builds an
 * activated container and signs alice in, so every test starts authenticated. Several tests change
 * or inspect the server's store directly, then check what the client returns or what reached the
 * server.
 */
package com.lanlevia.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlevia.client.messages.ActivationResponse;
import com.lanlevia.client.messages.AuthenticationResult;
import com.lanlevia.folio.FolioItem;
import com.lanlevia.shared.core.Downloader;
import com.lanlevia.shared.core.Status;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import di.ServiceLocator;
import imaging.ImageRequest;
import stubserver.LocalServer;

/** The signed-in clients the app's handlers call: live folios, push tokens and images. */
@RunWith(RobolectricTestRunner.class)
public class ServiceClientsTest {
    private final LocalServer server;

    public ServiceClientsTest() throws Exception {
        server = LocalServer.start();
        AppContainer.build(server);
        // The sign-in is asserted here, so a failed sign-in fails every test at its start instead
        // of in a later client call.
        assertEquals(AuthenticationResult.OK, AppContainer.get(AuthenticationSession.class).authenticate("alice", "alice123").getAuthenticationResult());
    }

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    @Test
    public void liveFoliosAreTheReportsTheUserMaySee() {
        FolioService folios = AppContainer.get(FolioLiveClient.class);
        List<String> titles = new ArrayList<>();
        for (FolioItem item : folios.getFolioItems("Reports", "2")) titles.add(item.getTitle());
        // Comparing the list's toString checks both the count and the one title for "2".
        assertEquals("[Visits this week]", titles.toString());
        assertEquals(2, folios.getFolioItems("Reports", "1").size());
    }

    @Test
    public void aReportWhoseNameHoldsAnAmpersandGetsItsParameters() {
        // Copies the "Overdue visits" parameter entry under a name that holds an ampersand. The
        // lookup below finds it only if the full name, ampersand included, reaches the server's
        // parameters map.
        server.store().folios.getAsJsonObject("parameters").add("/Reports/Visits & calls",
                server.store().folios.getAsJsonObject("parameters").get("/Reports/Overdue visits"));
        FolioService folios = AppContainer.get(FolioLiveClient.class);
        assertEquals(1, folios.getFolioItemParameters("/Reports/Visits & calls").size());
    }

    @Test
    public void aPushTokenIsRegisteredForTheActivatedUserAndRemoved() {
        ActivationManager records = AppContainer.get(ActivationManager.class);
        ActivationResponse record = records.getActivation();
        // The username is set on the activation record first, because the push token is expected
        // under alice's name.
        record.setUsername("alice");
        records.saveActivation(record);
        VerificationCallback push = AppContainer.get(VerificationCallback.class);
        push.onActivationSuccess("token-1", "key-1", "com.lanlevia");
        // The server keys each token by the key, a slash and the user, here "key-1/alice".
        assertEquals("token-1", server.store().pushTokens.get("key-1/alice").get("token").getAsString());
        push.showError("alice", "key-1");
        // Calling showError with the same user and key leaves the server's push-token map empty.
        assertTrue(server.store().pushTokens.isEmpty());
    }

    @Test
    public void anImageIsDownloadedAndAMissingOneIsAnError() throws Exception {
        Downloader downloader = AppContainer.get(Downloader.class);
        ImageRequest request = AppContainer.get(ImageRequest.class);
        request.setUri(URI.create(server.rootUrl() + "site/image/get/safety"));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        assertEquals(Status.OK, downloader.download(request, image, true));
        // The downloaded bytes must equal the PNG file, which is read by a path relative to the
        // working directory the tests run in.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/images/safety.png")), image.toByteArray());

        request.setUri(URI.create(server.rootUrl() + "site/image/get/none"));
        // A missing image gives Status.ERROR instead of an exception, even with the same request
        // object reused under a new URI.
        assertEquals(Status.ERROR, downloader.download(request, new ByteArrayOutputStream(), true));
    }
}
