/*
 * Checks under Robolectric what BaseActivity gives its subclasses: the layout is inflated before
 * onInternalCreate runs, visibility and the application's current activity are tracked, the
 * action-bar title and up arrow are set, and a back press reaches CanGoBackEvent subscribers only
 * after the screen opts in. Screen is the smallest concrete subclass the tests can build, and
 * InactivityLockTest and PermissionFlowTest reuse it. The back-press tests install their own
 * container with a DefaultEventAggregator and subscribe before the screen is built. The default
 * container is cleared around every test.
 */
package com.lanlevia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.core.events.EventAggregator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import auth.CanGoBackEvent;
import di.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Public and static so Robolectric can instantiate it and other test classes can build it too.
     */
    public static class Screen extends BaseActivity {
        /**
         * True only if content_wrapper already exists when the hook runs, which shows the layout
         * was inflated before onInternalCreate.
         */
        boolean internalCreated;

        @Override
        protected int getLayoutId() {
            return R.layout.common_preference_activity_base;
        }

        @Override
        protected void onInternalCreate(Bundle savedInstanceState) {
            super.onInternalCreate(savedInstanceState);
            internalCreated = findViewById(R.id.content_wrapper) != null;
        }
    }

    private MessageHandler<CanGoBackEvent> handler;

    /**
     * Runs both before and after each test, so a container left by another class cannot leak in
     * and the ones built here cannot leak out.
     */
    @Before
    @After
    public void resetContainer() {
        // another test class may have left its container as the default
        ServiceLocator.build(null);
    }

    @Test
    public void aScreenShowsItsLayoutAndTracksWhetherItIsVisible() {
        // setup() drives create, start and resume, so the screen is fully visible when the
        // assertions run.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();

        assertTrue(screen.internalCreated);
        assertNotNull(screen.findViewById(R.id.commonBaseCoordinatorLayout));
        assertTrue(screen.isVisible());
        assertSame(screen, BaseApplication.getCurrentActivity());

        // Passing false leaves DISPLAY_HOME_AS_UP set and passing true clears it, as the two bit
        // checks below show.
        screen.setActionbarTitle("Visits", false);
        ActionBar actionBar = screen.getSupportActionBar();
        assertEquals("Visits", actionBar.getTitle());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        screen.setActionbarTitle("Home", true);
        assertFalse((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // Pausing alone clears isVisible, with no stop needed.
        controller.pause();
        assertFalse(screen.isVisible());
    }

    @Test
    public void backIsOfferedToSubscribersOnceTheScreenAsks() {
        EventAggregator events = new DefaultEventAggregator();
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(EventAggregator.class, events);
        ServiceLocator.build(locator);
        // A one-element array lets the anonymous handler record its call, because a captured local
        // must be effectively final.
        final boolean[] offered = new boolean[1];
        // The aggregator holds its handlers weakly, so the test keeps this one.
        handler = new MessageHandler<CanGoBackEvent>() {
            @Override
            public void perform(CanGoBackEvent event) {
                offered[0] = true;
                event.setHandled(true);
            }
        };
        events.subscribeDefault(CanGoBackEvent.class, handler);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

        // This screen never called setNotifyOnBackPressed(true), so no CanGoBackEvent is published
        // and the handler stays uncalled. The default back behaviour then finishes the screen.
        screen.onBackPressed();
        assertFalse(offered[0]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aHandledBackKeepsTheScreen() {
        EventAggregator events = new DefaultEventAggregator();
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(EventAggregator.class, events);
        ServiceLocator.build(locator);
        handler = new MessageHandler<CanGoBackEvent>() {
            @Override
            public void perform(CanGoBackEvent event) {
                event.setHandled(true);
            }
        };
        events.subscribeDefault(CanGoBackEvent.class, handler);
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        // After opting in, the back press goes to subscribers first; this handler marks the event
        // handled, so the screen is not finished.
        screen.setNotifyOnBackPressed(true);

        screen.onBackPressed();
        assertFalse(screen.isFinishing());
    }
}
