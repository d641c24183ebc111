package com.lanlevia.visits.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.lanlevia.common.messaging.entities.MessageData;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.entities.Visit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import di.ServiceLocator;
import stubserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class VisitScreensTest {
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
        server.close();
    }

    @Test
    public void theAgendaListsTheUsersVisitsInGroups() throws Exception {
        app.visit("V-1");
        app.visit("V-2");
        VisitsAgendaActivity activity = Robolectric.buildActivity(VisitsAgendaActivity.class).setup().get();
        VisitsScreenApp.settle();
        ExpandableListView list = (ExpandableListView) activity.getSupportFragmentManager().findFragmentByTag(VisitsAgendaFragment.TAG).getView();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));

        // A tap on a row opens the visit.
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        VisitDetailActivity detail = Robolectric.buildActivity(VisitDetailActivity.class, opened).setup().get();
        VisitsScreenApp.settle();
        assertEquals("V-1", opened.getStringExtra("VISIT_REF"));

        // Opening it marks it read and queues the read message on the device for the next sync.
        assertTrue(app.db.query(Visit.class, "SELECT * FROM JM_JOB_HEADER WHERE JBH_GUID = ?", opened.getSerializableExtra("VISIT_GUID")).get(0).isRetrieved());
        assertEquals(1, app.db.query(MessageData.class, "SELECT * FROM TM_MESSAGE_QUEUE").size());
        assertTrue(app.tracked.stream().anyMatch(op -> op.getName().equals("TM_MESSAGE_QUEUE")));
    }
}
