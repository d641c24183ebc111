/*
 * Decides whether to warn the user that their password is about to expire and publishes the
 * warning as an event. shouldShowPasswordExpiryReminder chains its checks with short-circuit &&:
 * startup done, expiry date present, expiry inside the notification window, subscribers agreeing,
 * and at least 24 hours since the last reminder. showPasswordExpiryReminder runs those checks and
 * then publishes a ShowPasswordExpiryDateReminder with wording for today, tomorrow or N days. The
 * last-shown time is only read here, from PasswordExpiryState.
 */
package com.lanlevia.common.ui;

import com.lanlevia.R;
import com.lanlevia.client.AuthenticationSession;
import com.lanlevia.common.service.PasswordExpiryState;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.shell.ui.ShouldShowPasswordExpiryReminder;
import com.lanlevia.shell.ui.ShowPasswordExpiryDateReminder;
import com.lanlevia.startup.StartupSequence;

import di.ServiceLocator;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class PasswordExpiryReminder {

	private static final String PASSWORD_EXPIRY_NOTIFICATION_TM_SETTING = "TM.PASSWORDEXPIRYNOTIFICATIONDAYS";
	private static final int DEFAULT_PASSWORD_EXPIRY_NOTIFICATION_DAYS = 5;
	/**
	 * This is 24 hours expressed in milliseconds, which is 86,400,000.
	 */
	private static final long MIN_DELAY_BETWEEN_REMINDERS = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
	/**
	 * The stored last-shown time holds this value until a reminder has been shown.
	 */
	public static final int PASSWORD_EXPIRY_REMINDER_NEVER_SHOWN = -1;

	private final AuthenticationSession authenticationService;
	private final PasswordExpiryState authenticationStateStore;
	private final EventAggregator eventAggregator;

	public PasswordExpiryReminder(AuthenticationSession authenticationService, PasswordExpiryState authenticationStateStore, EventAggregator eventAggregator) {
		// Each dependency is checked up front, so a missing one fails at construction and not
		// later during a check.
		if (authenticationService == null) {
			throw new IllegalArgumentException("authenticationService");
		}
		if (authenticationStateStore == null) {
			throw new IllegalArgumentException("authenticationStateStore");
		}
		if (eventAggregator == null) {
			throw new IllegalArgumentException("eventAggregator");
		}

		this.authenticationService = authenticationService;
		this.authenticationStateStore = authenticationStateStore;
		this.eventAggregator = eventAggregator;
	}

	private ShowPasswordExpiryDateReminder getPasswordExpiryReminderMessage() {
		Calendar passwordExpiryDate = Calendar.getInstance();
		// getExpiresAt must be non-null here; the expiry-date check guards this before the message
		// is built.
		passwordExpiryDate.setTime(authenticationService.getExpiresAt());

		Calendar dateNow = Calendar.getInstance();

		// Remove time from the comparison.
		DateUtils.clearTime(passwordExpiryDate);
		DateUtils.clearTime(dateNow);

		long diffMillis = passwordExpiryDate.getTimeInMillis() - dateNow.getTimeInMillis();
		// TimeUnit.convert truncates to whole days between the two midnights; for example, expiry
		// tomorrow at 09:00 checked at 22:00 today gives 1, which is "tomorrow".
		int days = (int) TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS);

		if (days == 0) {
			return new ShowPasswordExpiryDateReminder(getText(R.string.authentication_password_expiry_warning_today), days);
		} else if (days == 1) {
			return new ShowPasswordExpiryDateReminder(getText(R.string.authentication_password_expiry_warning_tomorrow), days);
		} else {
			// The day count is passed as the format argument of the localised string.
			return new ShowPasswordExpiryDateReminder(String.format(getText(R.string.authentication_password_expiry_warning_in_days), days), days);
		}
	}

	private int getReminderNotificationDays() {
		SettingStore settingStore = ServiceLocator.getDefault().getInstance(SettingStore.class);
		// The setting is read on every call, and getInt is given 5 as its default.
		return settingStore.get(PASSWORD_EXPIRY_NOTIFICATION_TM_SETTING).getInt(DEFAULT_PASSWORD_EXPIRY_NOTIFICATION_DAYS);
	}

	private String getText(int text) {
		return SettingsHolder.getSettings().getString(text);
	}

	private boolean isMinimumNotificationDelayKept() {
		long passwordExpiryReminderShownDate = authenticationStateStore.getPasswordExpiryReminderShownDate();
		// If password expiry has not been shown - return true
		if (PASSWORD_EXPIRY_REMINDER_NEVER_SHOWN == passwordExpiryReminderShownDate) {
			return true;
		}
		long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
		long diffMillis = currentTimeMillis - passwordExpiryReminderShownDate;
		// Returns true once at least 24 hours have passed; for example, a reminder shown 23 hours
		// ago gives false.
		return diffMillis < MIN_DELAY_BETWEEN_REMINDERS ? false : true;
	}

	private boolean isPasswordExpiryDateInNotificationDateRange() {
		Calendar passwordExpiryDate = Calendar.getInstance();
		passwordExpiryDate.setTime(authenticationService.getExpiresAt());

		Calendar dateNow = Calendar.getInstance();

		// Times are not cleared here, so the window is exact; with the default 5 days, expiry in 4
		// days 23 hours passes, and an expiry already past gives a difference of 0 or less and
		// fails.
		long diffMillis = passwordExpiryDate.getTimeInMillis() - dateNow.getTimeInMillis();
		long passwordExpiryDaysMillis = TimeUnit.MILLISECONDS.convert(getReminderNotificationDays(), TimeUnit.DAYS);
		return diffMillis > 0 && diffMillis <= passwordExpiryDaysMillis;
	}

	private boolean isPublishReminderEventCheckPositive() {
		ShouldShowPasswordExpiryReminder check = new ShouldShowPasswordExpiryReminder();
		// Subscribers receive the check object, and its flag is read back from the same object
		// after publish returns.
		eventAggregator.publish(ShouldShowPasswordExpiryReminder.class, check);
		return check.getShowPasswordExpiryReminder();
	}

	private boolean passwordHasExpiryDate() {
		return authenticationService.getExpiresAt() != null;
	}

	public boolean shouldShowPasswordExpiryReminder() {
		// passwordHasExpiryDate must come before the date checks, because those pass getExpiresAt
		// to Calendar.setTime, which throws on null.
		return StartupSequence.isInitialised() && passwordHasExpiryDate() && isPasswordExpiryDateInNotificationDateRange() && isPublishReminderEventCheckPositive() && isMinimumNotificationDelayKept();
	}

	public void showPasswordExpiryReminder() {
		if (!shouldShowPasswordExpiryReminder()) {
			return;
		}
		// The message is built only after every check has passed.
		eventAggregator.publish(ShowPasswordExpiryDateReminder.class, getPasswordExpiryReminderMessage());
	}
}
