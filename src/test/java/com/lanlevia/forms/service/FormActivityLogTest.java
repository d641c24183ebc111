/*
 * Checks that CaptureFormActivityRequestHandler sends a form's activity step as a
 * SubmitFormActivityRequest body inside an outbound message. The handler is given a fixed user
 * service, and it reaches message sending through a HandlerResolver registered in a built
 * ServiceLocator. That resolver records each request it is given and answers with an empty
 * SendMessageResponse, so the test can read the message's queue, application key and body. The
 * test runs without the Robolectric runner.
 */
package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;

import com.lanlevia.client.Credentials;
import com.lanlevia.common.messages.CommonTranslator;
import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.SendMessageResponse;
import com.lanlevia.common.service.UserProfile;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestHandler;
import com.lanlevia.core.service.Response;
import com.lanlevia.forms.entities.ActivityType;
import com.lanlevia.forms.messages.SubmitFormActivityRequest;
import com.lanlevia.shell.entities.UserAttributeCollection;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import di.ServiceLocator;
import messaging.OutboundMessage;

/** Job (form activity log): each capture step goes out as a SubmitFormActivityRequest message. */
public class FormActivityLogTest {
    /**
     * Filled by the fake handler below, in the order requests are sent.
     */
    private final List<SendMessageRequest> sent = new ArrayList<>();

    /**
     * A fixed signed-in user with id 7, whose credentials carry the user name "jo".
     */
    private static final UserProfile USER = new UserProfile() {
        @Override public Credentials getCredentials() { return new Credentials("jo", "pw"); }
        @Override public String getDeviceName() { return "tab-1"; }
        @Override public String getJobTitle() { return null; }
        @Override public String getName() { return "Jo"; }
        @Override public int getUserID() { return 7; }
        @Override public void updateCredentials(String userName, String password) { }
    };

    /**
     * Hands out USER and reports "jo" as the activated user name; the other members do nothing.
     */
    private static final IUserService USERS = new IUserService() {
        @Override public UserProfile getUser() { return USER; }
        @Override public UserAttributeCollection getUserAttributes() { return null; }
        @Override public void setUser(UserProfile user) { }
        @Override public String getActivatedUsername() { return "jo"; }
    };

    @Test
    public void aStartIsSentToTheSolutionQueueWithTheUserAndTheForm() {
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(HandlerResolver.class, new HandlerResolver() {
            @Override
            @SuppressWarnings("unchecked")
            public <TRequest extends Request, TResponse extends Response> RequestHandler<TRequest, TResponse> resolve(TRequest request) {
                // Every request resolves to this handler, which casts to SendMessageRequest, so
                // any other request type would fail with a ClassCastException.
                return r -> {
                    sent.add((SendMessageRequest) r);
                    return (TResponse) new SendMessageResponse();
                };
            }
        });
        // The handler takes no resolver in its constructor, so the one registered here must be
        // reachable through the built locator.
        ServiceLocator.build(locator);
        UUID result = UUID.randomUUID();

        new CaptureFormActivityRequestHandler(USERS, new CommonTranslator())
                .handle(new CaptureFormActivityRequest(ActivityType.Start, 12, result, "INSPECT", "\\SOL\\Q", "APP", null));

        assertEquals(1, sent.size());
        OutboundMessage message = sent.get(0).getMessage();
        // In Java source the queue name is written with doubled backslashes; its value is \SOL\Q.
        assertEquals("\\SOL\\Q", message.getQueueName());
        assertEquals("APP", message.getApplicationKey());
        SubmitFormActivityRequest body = (SubmitFormActivityRequest) message.getBody();
        // The activity type, form id and result guid pass through unchanged into the body.
        assertEquals(ActivityType.Start, body.getActivity().getLogType());
        assertEquals(12, body.getFormId());
        assertEquals(result, body.getFormResultGuid());
        assertEquals(7, body.getUser().getiD());
        // The body's user name is "jo", the same as the credentials and the activated user name,
        // not getName's "Jo".
        assertEquals("jo", body.getUser().getName());
    }
}
