package com.lanlevia.visits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.lanlevia.R;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.entities.DisplayAs;
import com.lanlevia.visits.entities.Status;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.TaskData;
import com.lanlevia.visits.entities.task.TaskStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import di.ServiceLocator;
import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VisitTaskScreensTest {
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

    /** A visit in an editable status, as one is once work on it has started. */
    private Visit startedVisit(String reference) {
        Status started = app.status("STARTED", DisplayAs.Outstanding);
        started.setEditable(true);
        app.db.update(started);
        Visit visit = app.visit(reference);
        visit.setStatusGuid(started.getGuid());
        app.db.update(visit);
        return visit;
    }

    @Test
    public void aTaskTapOpensTheScreenOfItsType() throws Exception {
        Visit visit = startedVisit("V-10");
        app.task(visit, "Fit tap");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        // A text task opens its quantity dialog.
        VisitsScreenApp.row(detail, "Fit tap").performClick();
        VisitsScreenApp.settle();
        assertNotNull(VisitsScreenApp.find(detail.getSupportFragmentManager(), UpdateCodedTaskQuantityDialogFragment.class));
    }

    @Test
    public void aTaskCompletedFromItsOptionsIsSaved() throws Exception {
        Visit visit = startedVisit("V-11");
        TaskData task = app.task(visit, "Fit tap");
        VisitDetailActivity detail = VisitsScreenApp.openVisit(visit);

        VisitsScreenApp.row(detail, "Fit tap").performLongClick();
        VisitsScreenApp.settle();
        TaskOptionDialogFragment options = VisitsScreenApp.find(detail.getSupportFragmentManager(), TaskOptionDialogFragment.class);
        ListView list = options.getDialog().findViewById(R.id.taskOptionsList);
        list.performItemClick(null, 0, 0);
        VisitsScreenApp.settle();
        TaskData saved = app.db.get(TaskData.class, task.getGuid());
        assertEquals(TaskStatus.Completed, saved.getStatus());
    }
}
