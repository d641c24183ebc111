/*
 * Sends a SubmitLocationRequest as an OutboundMessage through the RequestDispatcher of an app
 * started by TwoWaySyncTest.startApp against LocalServer as alice. send waits for the dispatcher's
 * callback by idling the main looper. SyncMode.Online delivers to the server's message store with
 * user, queue, key and type name, leaving the device's TM_MESSAGE_QUEUE table empty. SyncMode.None
 * writes one queue row and sends nothing. A rejected sign-in or a closed server gives a response
 * whose isSuccess is false.
 */
package com.lanlevia.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.client.NotAuthenticatedException;
import com.lanlevia.common.messages.SubmitLocationRequest;
import com.lanlevia.common.messaging.entities.MessageData;
import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.TwoWaySyncTest;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.RequestDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import di.ServiceLocator;
import messaging.OutboundMessage;
import stubserver.LocalServer;

/**
 * Sending an outbound message: a SendMessageRequest dispatched as the screens do, handled by
 * SendMessageRequestHandler: online on the REMOTE queue through the MessageSender ActivityStartup
 * registers (MessageQueueClient) to the stand-in server, otherwise into the device's queue for the
 * sync, in the app as its start builds it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {
    private LocalServer server;
    private ServiceLocator container;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        TwoWaySyncTest.startApp(RuntimeEnvironment.getApplication(), server, "alice", "alice123");
        // Taken after startApp, so it holds every registration the start made.
        container = ServiceLocator.getDefault();
    }

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    private SendMessageResponse send(SyncMode mode) throws InterruptedException {
        SubmitLocationRequest body = new SubmitLocationRequest();
        // A fixed request time keeps the body the same in every run.
        body.setRequestTime(new Date(0));
        OutboundMessage message = new OutboundMessage(body);
        message.setApplicationKey("VISITS");
        message.setQueueName("LOCATION");
        AtomicReference<SendMessageResponse> result = new AtomicReference<>();
        // Only the response is kept; the request and any error passed to the callback are ignored.
        container.getInstance(RequestDispatcher.class).dispatch(new SendMessageRequest(message, mode),
                (SendMessageResponse response, SendMessageRequest request, Exception error) -> {
                    result.set(response);
                });
        // Polls up to 500 times 10 ms (about 5 s), idling the main looper each pass because the
        // callback may be posted there. It returns null if no response came.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void anOnlineMessageReachesTheServersQueue() throws Exception {
        assertTrue(send(SyncMode.Online).isSuccess());

        assertEquals(1, server.store().messages.size());
        JsonObject received = server.store().messages.get(0);
        assertEquals("alice", received.get("user").getAsString());
        assertEquals("LOCATION", received.get("queueName").getAsString());
        assertEquals("VISITS", received.get("key").getAsString());
        // The type name only has to contain the body's class name, so any package prefix is
        // accepted.
        assertTrue(received.get("typeName").getAsString().contains("SubmitLocationRequest"));
        assertTrue(queued().isEmpty());
    }

    @Test
    public void anOnlineFailureIsReportedOnTheResponse() throws Exception {
        // A password the server refuses ends the session: nothing is sent until a sign-in succeeds.
        container.getInstance(AuthenticationSession.class).authenticate("alice", "wrong");
        SendMessageResponse notSignedIn = send(SyncMode.Online);
        assertFalse(notSignedIn.isSuccess());
        // The failure arrives on the response itself, carrying NotAuthenticatedException, rather
        // than as a callback error.
        assertTrue(notSignedIn.getException() instanceof NotAuthenticatedException);

        // Signing in correctly first means the next failure can only come from the closed server.
        container.getInstance(AuthenticationSession.class).authenticate("alice", "alice123");
        server.close();
        SendMessageResponse offline = send(SyncMode.Online);
        assertFalse(offline.isSuccess());
        assertTrue(server.store().messages.isEmpty());
    }

    @Test
    public void aQueuedMessageIsLeftForTheSync() throws Exception {
        assertTrue(send(SyncMode.None).isSuccess());
        List<MessageData> queued = queued();
        assertEquals(1, queued.size());
        assertEquals("LOCATION", queued.get(0).getQueueName());
        assertTrue(server.store().messages.isEmpty());
    }

    /** The device's outgoing queue (MessageQueue, the app's IMessageSender). */
    private List<MessageData> queued() {
        // Reads the queue table directly, so it sees rows whether or not anything has sent them
        // yet.
        return container.getInstance(IDatabase.class).query(MessageData.class, "SELECT * FROM TM_MESSAGE_QUEUE");
    }
}
