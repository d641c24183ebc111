/*
 * Saves a Submitted response to rules.xml twice through SaveFormResponseRequestHandler, first with
 * answers that fail validation and then with answers that pass. A custom HandlerResolver runs a
 * real handler for EvaluateFormResponseRequest and records every other request in sent, so the
 * test sees the validation result and the outgoing message without sending anything. The first
 * save must report one failure and write no rows and no message. After HIGH changes, the second
 * save must store the header and two detail rows and send one message to the given queue that
 * names the response guid.
 */
package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;

import com.lanlevia.common.service.SendMessageRequest;
import com.lanlevia.common.service.SendMessageResponse;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.RequestHandler;
import com.lanlevia.core.service.Response;
import com.lanlevia.forms.CaptureContextService;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.FormsTestSupport;
import com.lanlevia.forms.core.FullFormElementDependencyResolver;
import com.lanlevia.forms.core.Version;
import com.lanlevia.forms.core.validation.ValidationElementLiteralTranslator;
import com.lanlevia.forms.data.FormResultData;
import com.lanlevia.forms.data.FormResultDetailData;
import com.lanlevia.forms.formactions.core.FormActionEvaluator;
import com.lanlevia.forms.formactions.core.FormActionHandlerResolver;
import com.lanlevia.forms.messages.ClientFormResultType;
import com.lanlevia.forms.messages.ClientSubmitFormResultRequest;
import com.lanlevia.forms.ui.DocumentStorage;
import com.lanlevia.shell.service.User;
import com.lanlevia.shell.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import di.ServiceLocator;
import messaging.OutboundMessage;

/** Job (submit): a valid response is stored as Submitted and its result message goes to the queue; an invalid one stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class SubmitFormResponseTest {
    /**
     * Filled by the resolver's fallback handler; its size after each save is the number of
     * messages the save sent.
     */
    private final List<SendMessageRequest> sent = new ArrayList<>();

    @Test
    public void aValidResponseIsStoredAsSubmittedAndSentAnInvalidOneIsNot() {
        ServiceLocator locator = FormsTestSupport.setUp();
        IDatabase db = FormsDatabase.open();
        locator.registerInstance(IDatabase.class, db);
        locator.registerInstance(HandlerResolver.class, new HandlerResolver() {
            // A handler is built for each request, as the app's resolver builds it.
            @Override
            @SuppressWarnings("unchecked")
            public <TRequest extends Request, TResponse extends Response> RequestHandler<TRequest, TResponse> resolve(TRequest request) {
                // Only evaluation gets a real handler, built with the validation processor and its
                // resolvers; the cast through RequestHandler<?, ?> is needed because the concrete
                // handler's type arguments are not the generic TRequest and TResponse.
                if (request instanceof EvaluateFormResponseRequest)
                    return (RequestHandler<TRequest, TResponse>) (RequestHandler<?, ?>) new EvaluateFormResponseRequestHandler(
                            new ValidationRuleProcessor(new FullFormElementDependencyResolver(), new ValidationElementLiteralTranslator()));
                // Every other request is cast to SendMessageRequest, so a request of another type
                // fails the test with ClassCastException.
                return r -> {
                    sent.add((SendMessageRequest) r);
                    return (TResponse) new SendMessageResponse();
                };
            }
        });
        Form form = FormsTestSupport.parse("rules.xml");
        Version version = new Version();
        version.setGuid(UUID.randomUUID());
        form.setVersion(version);
        // LOW gets id 1 and HIGH id 2, the two answers whose detail rows the passing save must
        // write.
        FormsTestSupport.find(form, "LOW").getIdentity().setId(1);
        FormsTestSupport.find(form, "HIGH").getIdentity().setId(2);
        UserService users = new UserService(null);
        users.setUser(new User(7, "jo", "pw", "Jo", "Smith", null, "tab-1"));
        SaveFormResponseRequestHandler handler = new SaveFormResponseRequestHandler(db, users, activity -> { },
                new DocumentStorage(null), new CaptureContextService(), new FormBuilderHelper(null, null),
                new FormActionEvaluator(new FormActionHandlerResolver(locator), new FullFormElementDependencyResolver()));

        FormResponse response = new FormResponse(form);
        response.setGuid(UUID.randomUUID());
        response.setStatus(FormResponseStatus.Submitted);
        // With LOW 5 and HIGH 3, the rules in rules.xml report exactly one failure, and a failed
        // save must write neither the result row nor a message.
        response.answerQuestion(FormsTestSupport.find(form, "LOW")).getAnswer().setAsString("5");
        response.answerQuestion(FormsTestSupport.find(form, "HIGH")).getAnswer().setAsString("3");
        assertEquals(1, handler.handle(new SaveFormResponseRequest(response, "APP", "\\TM-FB\\OUTPUT")).getFailures().size());
        assertEquals(0, db.buildQuery(FormResultData.class, "WHERE FBR_GUID=?", response.getGuid()).size());
        assertEquals(0, sent.size());

        // Index 1 is HIGH, the second question answered; changing it from 3 to 7 lets the same
        // save pass.
        response.getQuestions().get(1).getAnswer().setAsString("7");
        handler.handle(new SaveFormResponseRequest(response, "APP", "\\TM-FB\\OUTPUT"));
        assertEquals(FormResponseStatus.Submitted,
                db.buildQuery(FormResultData.class, "WHERE FBR_GUID=?", response.getGuid()).get(0).getStatus());
        assertEquals(2, db.buildQuery(FormResultDetailData.class, "WHERE FRD_FBR_GUID=?", response.getGuid()).size());
        assertEquals(1, sent.size());
        // The queue name comes from the save request's third argument.
        OutboundMessage message = sent.get(0).getMessage();
        assertEquals("\\TM-FB\\OUTPUT", message.getQueueName());
        // The body is cast to ClientSubmitFormResultRequest, and its first form result must carry
        // the saved response's guid.
        ClientFormResultType result = ((ClientSubmitFormResultRequest) message.getBody()).getFormResults().get(0);
        assertEquals(4, result.getFormId());
        assertEquals(response.getGuid(), result.getResultGuid());
    }
}
