/*
 * Checks, under Robolectric and against a local stub server, that running a form's client-side
 * actions for a visit changes that visit's status and adds a task. The one test builds its visit
 * data through VisitsScreenApp and loads the stored form's response through the container's
 * request handlers. It then runs the app's IFormActionEvaluator with the visit and the capture
 * mode as context. Finally it reads the visit, task and message queue tables to see what the
 * actions left. Each test must start the server itself, because tearDown closes it and clears the
 * container.
 */
package com.lanlevia.forms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlevia.common.messaging.entities.MessageData;
import com.lanlevia.core.service.HandlerResolver;
import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormCaptureMode;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.formactions.core.IFormActionEvaluationCallback;
import com.lanlevia.forms.formactions.core.IFormActionEvaluator;
import com.lanlevia.forms.formactions.core.TriggerLocation;
import com.lanlevia.forms.service.LoadFormResponseRequest;
import com.lanlevia.forms.service.LoadFormResponseResponse;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.UUID;

import di.ServiceLocator;
import stubserver.LocalServer;

/**
 * The client actions of a form opened from a visit's task: with the context FormTaskFragment gives
 * the app's evaluator, submit moves the visit along its status flow and adds a form task, each
 * queued for the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FormActionsTest {
    /**
     * Assigned inside the test, not at construction, so tearDown relies on the test having set it
     * before it closes it.
     */
    private LocalServer server;

    @After
    public void tearDown() {
        // Building with null resets the default container, so the next test does not inherit these
        // registrations.
        ServiceLocator.build(null);
        server.close();
    }

    @SuppressWarnings("unchecked")
    private static <T> T handle(Request request) {
        // Finds the handler through the container's HandlerResolver, so each request reaches
        // whatever handler the app registered. The cast is unchecked, so a wrong expected type
        // only fails at the caller's own cast.
        return (T) ServiceLocator.getDefault().getInstance(HandlerResolver.class).resolve(request).handle(request);
    }

    @Test
    public void submitOfAVisitTaskFormChangesTheVisitsStatusAndAddsATask() throws Exception {
        server = LocalServer.start();
        VisitsScreenApp app = new VisitsScreenApp(server);
        // The work type and target status the form's actions name.
        app.workType.setGuid(UUID.fromString("0b5a1c2e-0000-4000-8000-0000000000e3"));
        app.db.insert(app.workType);
        // No WHERE clause, so every status row is tied to the work type, not just the ones this
        // test adds.
        app.db.execute("UPDATE JM_STATUS SET STA_WKT_GUID = ?", app.workType.getGuid().toString());
        Status started = app.status("STARTED", DisplayAs.Outstanding);
        // The row's key is changed before the object's GUID is set to match, so the later status
        // assertion compares against the value now stored.
        app.db.execute("UPDATE JM_STATUS SET STA_GUID = ? WHERE STA_GUID = ?", "0b5a1c2e-0000-4000-8000-0000000000e2", started.getGuid().toString());
        started.setGuid(UUID.fromString("0b5a1c2e-0000-4000-8000-0000000000e2"));
        // The flow runs from issued to started; the queued message checked below is expected to
        // name ISSUED as its FromStatus.
        app.flow(app.issued, started);
        FormsApp.storeForm(app.db, 21, "visit_actions.xml");
        Visit stored = app.visit("V-9");

        Visit visit = ((GetVisitResponse) handle(new GetVisitRequest(stored.getGuid(), true))).getVisit();
        // The cast to UUID selects the request constructor that takes a response GUID, and null is
        // passed as that GUID.
        FormResponse response = ((LoadFormResponseResponse) handle(new LoadFormResponseRequest(21, (UUID) null))).getFormResponse();
        IFormActionEvaluator evaluator = ServiceLocator.getDefault().getInstance(IFormActionEvaluator.class);
        // A one-element array lets the anonymous callback record its result, since it can only
        // capture effectively final locals.
        boolean[] complete = new boolean[1];
        evaluator.setEvaluationCallback(new IFormActionEvaluationCallback() {
            public void evaluationCancelled() { }
            public void evaluationComplete(List<ElementResponse> failures) {
                // Completion counts as success only when no element failed.
                complete[0] = failures.isEmpty();
            }
        });
        evaluator.addOrUpdateContext("VISIT", visit);
        evaluator.addOrUpdateContext("FORM_CAPTURE_MODE", FormCaptureMode.FormTask);
        evaluator.evaluate(response, TriggerLocation.Client);
        // Settling before the assertion gives any queued work, including the callback, its chance
        // to run.
        VisitsScreenApp.settle();
        assertTrue(complete[0]);
        // Results are executed only after evaluation has reported no failures.
        evaluator.executeResults();
        VisitsScreenApp.settle();

        Visit saved = app.db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_GUID = ?", visit.getGuid()).get(0);
        assertEquals(started.getGuid(), saved.getStatusGuid());
        List<TaskData> tasks = app.db.query(TaskData.class, "SELECT * FROM JM_JOB_LINE");
        assertEquals(1, tasks.size());
        assertEquals("Recheck", tasks.get(0).getTitle());
        assertEquals(Integer.valueOf(21), Integer.valueOf(tasks.get(0).getFormId()));
        List<MessageData> queued = app.db.query(MessageData.class, "SELECT * FROM TM_MESSAGE_QUEUE");
        // A queued message carrying the old status shows the status change was sent toward the
        // server, not just saved locally.
        assertTrue(queued.stream().anyMatch(m -> m.getData().contains("\"FromStatus\":\"ISSUED\"")));
        // app.tracked collects sync operations; one named after the job line table shows the new
        // task was tracked for sync.
        assertTrue(app.tracked.stream().anyMatch(c -> "JM_JOB_LINE".equals(c.getName())));
    }
}
