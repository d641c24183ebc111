/*
 * Tests PasswordExpiryReminder built directly from three parts. A stub session supplies the expiry
 * date, ShownDate keeps in memory when the reminder was last shown, and a DefaultEventAggregator
 * carries the events. The reminder asks subscribers through ShouldShowPasswordExpiryReminder
 * whether the screen allows it, and it publishes ShowPasswordExpiryDateReminder with a day count
 * and message; the test captures both events through handlers kept in fields. Settings come from
 * an in-memory SynchronizedSettingStore registered in the container, and SettingsHolder gets an
 * AndroidResources over the application. Expiry dates are set relative to the current clock.
 */
package com.lanlevia.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.client.Credentials;
import com.lanlevia.client.messages.AuthenticationResponse;
import com.lanlevia.common.service.PasswordExpiryState;
import com.lanlevia.core.AndroidResources;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.configuration.SettingMap;
import com.lanlevia.core.configuration.SettingScope;
import com.lanlevia.core.configuration.SettingStorage;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.configuration.SynchronizedSettingStore;
import com.lanlevia.core.events.DefaultEventAggregator;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.service.ChangePasswordResponse;
import com.lanlevia.shell.ui.ShouldShowPasswordExpiryReminder;
import com.lanlevia.shell.ui.ShowPasswordExpiryDateReminder;
import com.lanlevia.startup.StartupSequence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import di.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class PasswordExpiryReminderTest {

    /**
     * Stub session where only expiresAt matters; null means there is no known expiry date.
     */
    private static class Session implements AuthenticationSession {
        Date expiresAt;

        @Override public AuthenticationResponse getAuthentication() { return null; }
        @Override public ChangePasswordResponse changePassword(String username, String newPassword, String oldPassword) { return null; }
        @Override public AuthenticationResponse authenticate(String username, String password) { return null; }
        @Override public Credentials getCredentials() { return null; }
        @Override public void setCredentials(Credentials value) { }
        @Override public Date getExpiresAt() { return expiresAt; }
        @Override public int getAttemptCount() { return 0; }
        @Override public void setAttemptCount(int value) { }
    }

    private static class ShownDate implements PasswordExpiryState {
        /**
         * Starts at the reminder's own never-shown value, so the one-day spacing does not block
         * the first reminder.
         */
        long shown = PasswordExpiryReminder.PASSWORD_EXPIRY_REMINDER_NEVER_SHOWN;

        @Override public long getPasswordExpiryReminderShownDate() { return shown; }
        @Override public void setPasswordExpiryReminderShownDate(long date) { shown = date; }
    }

    private final Session session = new Session();
    private final ShownDate shownDate = new ShownDate();
    private final EventAggregator events = new DefaultEventAggregator();
    /**
     * Storage whose save and load do nothing, so settings live only in memory for the test.
     */
    private final SettingStore settings = new SynchronizedSettingStore(new SettingStorage() {
        @Override public void save(SettingMap map) { }
        @Override public void load(SettingMap map) { }
    });
    /**
     * The last reminder event published, or null if none has been published yet.
     */
    private ShowPasswordExpiryDateReminder shown;
    /**
     * What onAsked answers to the reminder's question; a test sets it to false to make the screen
     * decline.
     */
    private boolean screenAllows = true;
    private PasswordExpiryReminder reminder;
    // The aggregator holds its handlers weakly, so the test keeps them in fields.
    private final MessageHandler<ShowPasswordExpiryDateReminder> onShown = message -> shown = message;
    private final MessageHandler<ShouldShowPasswordExpiryReminder> onAsked = message -> message.setShowPasswordExpiryReminder(screenAllows);

    @Before
    public void setUp() {
        ServiceLocator locator = new ServiceLocator();
        locator.registerInstance(SettingStore.class, settings);
        ServiceLocator.build(locator);
        new StartupSequence().next();
        SettingsHolder.setSettings(new AndroidResources(RuntimeEnvironment.getApplication()));
        events.subscribeDefault(ShowPasswordExpiryDateReminder.class, onShown);
        events.subscribeDefault(ShouldShowPasswordExpiryReminder.class, onAsked);
        reminder = new PasswordExpiryReminder(session, shownDate, events);
    }

    @After
    public void tearDown() {
        StartupSequence.reset();
    }

    /**
     * Returns now plus a fractional number of days, truncated to whole milliseconds. For example,
     * 3.2 days is now + 276,480,000 ms, and -0.5 days is twelve hours ago.
     */
    private static Date inDays(double days) {
        return new Date(System.currentTimeMillis() + (long) (days * TimeUnit.DAYS.toMillis(1)));
    }

    @Test
    public void aPasswordExpiringSoonRaisesTheReminder() {
        session.expiresAt = inDays(3.2);
        reminder.showPasswordExpiryReminder();
        // 3.2 days ahead is reported as 3 days.
        assertEquals(3, shown.getDays());
        assertEquals("Your password expires in 3 days.", shown.getMessage());
    }

    @Test
    public void theNotificationWindowComesFromTheSettingAndDefaultsToFiveDays() {
        // With no setting the window is five days, so 6.5 days is outside it and 4.5 days is
        // inside.
        session.expiresAt = inDays(6.5);
        assertFalse(reminder.shouldShowPasswordExpiryReminder());
        session.expiresAt = inDays(4.5);
        assertTrue(reminder.shouldShowPasswordExpiryReminder());

        // A Global value of 10 widens the window, so the same 6.5 days now qualifies.
        settings.putScoped("TM.PASSWORDEXPIRYNOTIFICATIONDAYS", 10, SettingScope.Global);
        session.expiresAt = inDays(6.5);
        assertTrue(reminder.shouldShowPasswordExpiryReminder());
    }

    @Test
    public void noReminderWithoutADateAfterExpiryWhenTheScreenDeclinesOrWithinADayOfTheLast() {
        session.expiresAt = null;
        assertFalse(reminder.shouldShowPasswordExpiryReminder());
        // Half a day in the past is already expired, so no reminder is shown.
        session.expiresAt = inDays(-0.5);
        assertFalse(reminder.shouldShowPasswordExpiryReminder());

        session.expiresAt = inDays(1.5);
        screenAllows = false;
        assertFalse(reminder.shouldShowPasswordExpiryReminder());
        screenAllows = true;
        // Last shown 23 hours ago is within a day, so showPasswordExpiryReminder publishes
        // nothing. At 25 hours the reminder is allowed again.
        shownDate.shown = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(23);
        reminder.showPasswordExpiryReminder();
        assertNull(shown);
        shownDate.shown = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25);
        assertTrue(reminder.shouldShowPasswordExpiryReminder());
    }

    @Test
    public void tomorrowHasItsOwnWords() {
        // One day ahead gives a count of 1, and that count has its own sentence.
        session.expiresAt = inDays(1);
        reminder.showPasswordExpiryReminder();
        assertEquals(1, shown.getDays());
        assertEquals("Your password expires tomorrow.", shown.getMessage());
    }
}
