/*
 * Reaches the home screen through AppStartTest, whose setUp and tearDown this test calls. tap
 * waits out the guard time between taps, clicks a list row and returns the next activity started
 * from home. The first test adds an action row to the server's store before reaching home, then
 * checks the rows' descriptions and the screens they open. The second test closes the server once
 * home is reached, so the sync run by signing out fails.
 */
package com.lanlevia.shell.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanlevia.AppLaunchTest;
import com.lanlevia.R;
import com.lanlevia.forms.ui.CaptureActivity;
import com.lanlevia.forms.ui.FormListActivity;
import com.lanlevia.startup.AppStartTest;
import com.lanlevia.startup.StartupActivity;
import com.lanlevia.startup.StartupSequence;
import com.lanlevia.visits.ui.VisitsAgendaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.LocalServer;

/** Home after the start (AppStartTest's activation and sign-in): its items' counts and taps, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * All setup and teardown go through this AppStartTest instance, so the two tests share its
     * state handling.
     */
    private final AppStartTest start = new AppStartTest();

    @Before
    public void setUp() {
        start.setUp();
    }

    @After
    public void tearDown() throws InterruptedException {
        start.tearDown();
    }

    /** Taps a home item once the last tap's guard time is over; the screen it opens. */
    public static Intent tap(Activity home, ListView list, int index) {
        // Idling moves Robolectric's main-looper clock forward, so two seconds clear the guard
        // time left by an earlier tap, and one second after the click runs the work it posted.
        // getNextStartedActivity removes the intent it returns, so each tap reads only what that
        // tap started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.performItemClick(list.getChildAt(index), index, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * The visits item counts alice's visits and opens the agenda; an application with one form
     * opens its capture screen, one with several actions the form list.
     */
    @Test
    public void homeItemsShowTheirCountsAndOpenTheirScreens() throws Exception {
        try (LocalServer server = LocalServer.start()) {
            Map<String, String> link = new LinkedHashMap<>();
            // A row for the server's AB_APPLICATION_ACTION table, with a web action on the
            // server's plans page for the application whose guid is given. It is inserted before
            // reachHome, so it is already in the store when the start reads from the server.
            link.put("APA_GUID", "0C1F4E2A-6B7D-4C8E-9F10-2A3B4C5D6E7F");
            link.put("APA_APP_GUID", "AEE41FEA-E28A-5D16-ADC6-84B13E8F8646");
            link.put("APA_ACTION", "http://" + server.host() + "/plans");
            link.put("APA_DESCRIPTION", "Site plans");
            server.store().insert(server.store().table("AB_APPLICATION_ACTION"), link, null);
            Activity home = start.reachHome(server);
            ListView list = home.findViewById(R.id.shellHomeFragment);
            // Settling first lets the counts load before the row descriptions are read.
            AppLaunchTest.settle();
            // Only rows 1, 3 and 4 are checked. Row 1 is the visits row, and rows 3 and 4 are
            // applications with one and two items.
            assertEquals("1 new, 1 outstanding", ((HomeListItem) list.getAdapter().getItem(1)).getDescription());
            assertEquals("0 of 1 in progress", ((HomeListItem) list.getAdapter().getItem(3)).getDescription());
            assertEquals("0 of 2 in progress", ((HomeListItem) list.getAdapter().getItem(4)).getDescription());

            assertEquals(VisitsAgendaActivity.class.getName(), tap(home, list, 1).getComponent().getClassName());
            Intent capture = tap(home, list, 3);
            assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
            assertEquals("Safety", capture.getStringExtra("AppName"));
            // The single-form application opens capture directly, with the form's id passed as
            // FormId.
            assertEquals(1, capture.getIntExtra("FormId", 0));
            Intent forms = tap(home, list, 4);
            assertEquals(FormListActivity.class.getName(), forms.getComponent().getClassName());
            assertEquals("Survey forms", forms.getStringExtra("AppName"));
        }
    }

    /**
     * Signing out with the server out of reach: the closing sync fails and the dialog says so;
     * cancel keeps the user signed in on home, signing out from it again goes back to the start.
     */
    @Test
    public void withNoServerTheSignOutDialogLetsTheUserStayOrSignOut() throws Exception {
        // The server serves the start and is closed in finally once home is reached, so every
        // sign-out attempt below finds it unreachable.
        LocalServer server = LocalServer.start();
        Activity home;
        try {
            home = start.reachHome(server);
        } finally {
            server.close();
        }
        // The first attempt presses the negative button (stay signed in), the second the positive
        // one (sign out anyway).
        for (int attempt = 0; attempt < 2; attempt++) {
            shadowOf(home).clickMenuItem(R.id.shellHomeSignoutMenuItem);
            AppLaunchTest.settle();
            // Settled twice, so the failed sync has run and its dialog is showing before the
            // latest dialog is read.
            AppLaunchTest.settle();
            AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(failed.isShowing());
            assertEquals(home.getString(R.string.shell_sign_out_sync_fail), ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
            failed.getButton(attempt == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            AppLaunchTest.settle();
            if (attempt == 0) {
                // After cancelling, no screen has been started, the startup chain is still
                // initialised and home stays open.
                assertNull(shadowOf(home).getNextStartedActivity());
                assertTrue(StartupSequence.isInitialised());
                assertFalse(home.isFinishing());
            }
        }
        // Only the second attempt starts StartupActivity and finishes home.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
