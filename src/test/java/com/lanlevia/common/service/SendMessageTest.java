package com.lanlevia.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.common.CommonTestApp;
import com.lanlevia.client.NotAuthenticatedException;
import com.lanlevia.common.messages.SubmitLocationRequest;
import com.lanlevia.common.service.sync.SyncDirection2;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.shell.IMessageSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import di.ServiceLocator;
import messaging.OutboundMessage;
import stubserver.LocalServer;

/**
 * Sending an outbound message online: a SendMessageRequest dispatched as the screens do, handled by
 * SendMessageRequestHandler on the REMOTE queue through the MessageSender ActivityStartup registers
 * (MessageQueueClient), against the stand-in server, in the container the start builds.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {
    private LocalServer server;
    private ServiceLocator container;
    /** Nothing in the app implements the device-side queue (IMessageSender) yet; online sends never use it. */
    private final List<OutboundMessage> queued = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        container = CommonTestApp.start(server);
        container.registerInstance(IMessageSender.class, queued::add);
    }

    @After
    public void tearDown() {
        server.close();
        ServiceLocator.build(null);
    }

    private SendMessageResponse send(SyncDirection2 mode) throws InterruptedException {
        SubmitLocationRequest body = new SubmitLocationRequest();
        body.setRequestTime(new Date(0));
        OutboundMessage message = new OutboundMessage(body);
        message.setApplicationKey("VISITS");
        message.setQueueName("LOCATION");
        AtomicReference<SendMessageResponse> result = new AtomicReference<>();
        container.getInstance(RequestDispatcher.class).dispatch(new SendMessageRequest(message, mode),
                (SendMessageResponse response, SendMessageRequest request, Exception error) -> {
                    result.set(response);
                });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void anOnlineMessageReachesTheServersQueue() throws Exception {
        container.getInstance(AuthenticationSession.class).authenticate("alice", "alice123");

        assertTrue(send(SyncDirection2.Online).isSuccess());

        assertEquals(1, server.store().messages.size());
        JsonObject received = server.store().messages.get(0);
        assertEquals("alice", received.get("user").getAsString());
        assertEquals("LOCATION", received.get("queueName").getAsString());
        assertEquals("VISITS", received.get("key").getAsString());
        assertTrue(received.get("typeName").getAsString().contains("SubmitLocationRequest"));
        assertTrue(queued.isEmpty());
    }

    @Test
    public void anOnlineFailureIsReportedOnTheResponse() throws Exception {
        SendMessageResponse notSignedIn = send(SyncDirection2.Online);
        assertFalse(notSignedIn.isSuccess());
        assertTrue(notSignedIn.getException() instanceof NotAuthenticatedException);

        container.getInstance(AuthenticationSession.class).authenticate("alice", "alice123");
        server.close();
        SendMessageResponse offline = send(SyncDirection2.Online);
        assertFalse(offline.isSuccess());
        assertTrue(server.store().messages.isEmpty());
    }

    @Test
    public void aQueuedMessageIsLeftForTheSync() throws Exception {
        assertTrue(send(SyncDirection2.None).isSuccess());
        assertEquals(1, queued.size());
        assertTrue(server.store().messages.isEmpty());
    }
}
