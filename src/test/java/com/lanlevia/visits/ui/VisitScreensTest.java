package com.lanlevia.visits.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;

import com.lanlevia.R;
import com.lanlevia.visits.VisitsScreenApp;
import com.lanlevia.visits.entities.Visit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import di.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class VisitScreensTest {
    private VisitsScreenApp app;

    @Before
    public void setUp() {
        app = new VisitsScreenApp();
    }

    @After
    public void tearDown() {
        ServiceLocator.build(null);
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
    }
}
