/*
 * Runs the activation requests through the app container against a local server started for each
 * test. One test drives the verification queue, which tries hosts in the order they were enqueued
 * and reports once to a listener. Another shows that a failed verify leaves the client context's
 * server root unchanged. The last checks a user's credentials, creates a user, and follows that
 * user's activation by ticket.
 */
package com.lanlevia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevia.client.entities.CheckActivationStatusResponse;
import com.lanlevia.client.entities.CheckUserResponse;
import com.lanlevia.client.entities.CreateUserResponse;
import com.lanlevia.client.entities.VerifyResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import di.ServiceLocator;
import stubserver.LocalServer;

/** The activation calls of the activation screens, through the app's container, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ActivationClientTest {
    private final LocalServer server;

    /**
     * JUnit builds a new instance per test method, so each test gets its own server.
     */
    public ActivationClientTest() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.close();
        // Clears the static container so each test builds its own.
        ServiceLocator.build(null);
    }

    @Test
    public void verifyTriesTheQueuedHostsInOrderUntilOneAnswers() throws Exception {
        // Built without a server, so the server root checked at the end can only come from the
        // successful verify.
        AppContainer.build();
        List<String> outcome = new ArrayList<>();
        VerificationRequestQueue queue = new VerificationRequestQueue();
        // Port 1 on loopback is expected to refuse. The queue then moves on to the second host.
        queue.enqueue(new VerifyRequest("127.0.0.1:1", LocalServer.INSTANCE, false));
        queue.enqueue(new VerifyRequest(server.host(), LocalServer.INSTANCE, false));
        queue.start(new ActivationVerificationListener() {
            public void verificationSuccessful(String result, String serverId, boolean hasUtcDates, AvailabilityState deviceIdMode, boolean useSecurePin, AuthenticationSettings auth) {
                outcome.add("ok " + result + " " + deviceIdMode + " " + auth.getAuthenticationMode());
            }

            public void verificationFailure(String userMessage) {
                outcome.add("failed " + userMessage);
            }
        });
        // Settles the container at most 500 times, stopping once the listener has recorded an
        // outcome.
        for (int i = 0; i < 500 && outcome.isEmpty(); i++) AppContainer.settle();
        // A single entry shows the listener was called once, with success from the second host,
        // device-id mode Disabled and Basic authentication.
        assertEquals("[ok " + server.host() + " Disabled Basic]", outcome.toString());
        assertEquals(server.rootUrl(), AppContainer.get(ClientContext.class).getServer().getRootUrl());
    }

    @Test
    public void aFailedVerifyKeepsThePreviousServer() throws Exception {
        AppContainer.build(server);
        String root = server.rootUrl();
        // With the server closed, the verify below cannot reach any host.
        server.close();
        VerifyResponse response = AppContainer.dispatch(new VerifyRequest("127.0.0.1:1", LocalServer.INSTANCE, false));
        assertFalse(response.getVerificationResponse().isSuccess());
        assertEquals(root, AppContainer.get(ClientContext.class).getServer().getRootUrl());
    }

    @Test
    public void aUserIsCheckedCreatedAndItsActivationFollowed() throws Exception {
        AppContainer.build(server);
        CheckUserResponse known = AppContainer.dispatch(new CheckUserRequest("alice", "alice123"));
        assertTrue(known.isValidUser());
        assertEquals("alice", known.getUserInfo().getUserName());
        CheckUserResponse wrong = AppContainer.dispatch(new CheckUserRequest("alice", "nope"));
        assertFalse(wrong.isValidUser());
        // A wrong password gives an invalid user together with a message to show, not an
        // exception.
        assertEquals("The password is not correct.", wrong.getMessage());

        CreateUserResponse created = AppContainer.dispatch(new CreateUserRequest("dev-1", "carol", "carol123", "Carol", "Cole", "Nurse", "c@x.org", "123"));
        assertTrue(created.isValidUser());
        assertNotNull(server.store().user("carol"));
        // The ticket from creating the user is what the status check follows. A status of "Y" with
        // no exception counts as active.
        CheckActivationStatusResponse status = AppContainer.dispatch(new CheckActivationStatusRequest(created.getTicket()));
        assertEquals("Y", status.getStatus());
        assertNull(status.getException());
    }
}
