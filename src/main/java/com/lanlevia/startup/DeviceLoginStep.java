/*
 * On forward moves it gathers user, device and server details from the service locator, adds them
 * to the crash breadcrumbs and tracks a device-login event; on backward moves it only steps the
 * wizard back. Before the login event it may track an activation-completed event. That choice
 * comes from a stored internal version and from whether the local database file exists. The event
 * tracker is looked up on each forward pass and kept in a field so logActivationCompleted can use
 * it.
 */
package com.lanlevia.startup;

import com.lanlevia.client.ActivationService;
import com.lanlevia.client.IActivationService;
import com.lanlevia.client.ClientContext;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.core.KeyValueStore;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.logging.BreadcrumbCrashListener;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.shell.service.Configuration;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import authentication.AuthenticationManager;
import app.settings.IMd5Hasher;
import di.ServiceLocator;

/**
 * Startup step that records login breadcrumbs and tracks device login and activation events.
 */
public class DeviceLoginStep extends BaseStartupStep
{

	/**
	 * Set on each forward pass before logActivationCompleted reads it.
	 */
	private EventTracker eventLogger;
	private StartupActivity activity;
	private final String versionKey;
	private final String internalVersionKey;


	public DeviceLoginStep(StartupActivity activity)
	{
		versionKey = "Version";
		internalVersionKey = "internalVersion";
		this.activity = activity;
	}

	@Override
	public void onStepChanged(FormWizard wizard, Direction direction)
	{
		super.onStepChanged(wizard, direction);

		// A backward move skips all tracking and hands off to the previous step; initialiseOnce
		// has still run through super.
		if (direction.equals(Direction.Backward))
		{
			wizard.previous();
			return;
		}

		this.eventLogger = ServiceLocator.getDefault().getInstance(EventTracker.class);
		IUserService userService = ServiceLocator.getDefault().getInstance(IUserService.class);
		ExternalApp device = ServiceLocator.getDefault().getInstance(ExternalApp.class);
		ClientContext context = ServiceLocator.getDefault().getInstance(ClientContext.class);
		KeyValueStore keyValueStore = ServiceLocator.getDefault().getInstance(KeyValueStore.class);
		IMd5Hasher settingsProvider = ServiceLocator.getDefault().getInstance(IMd5Hasher.class);
		AuthenticationManager authenticationManager = ServiceLocator.getDefault().getInstance(AuthenticationManager.class);

		// The user ID and the server root URL are joined with nothing between them and passed
		// through the hasher, so user 42 with root URL R hashes "42R". Only the hash goes into the
		// breadcrumbs.
		String userIdentifier = settingsProvider.hash(
				String.format("%1$s%2$s", Integer.toString(userService.getUser().getUserID()), context.getServer().getRootUrl()));

		BreadcrumbCrashListener.getInstance().addProperty("USER_IDENTIFIER", userIdentifier);
		BreadcrumbCrashListener.getInstance().addProperty("DEVICE_ID", device.getId());
		BreadcrumbCrashListener.getInstance().addProperty("PACKAGE_NAME", activity.getPackageName());

		// Stays 0 when the "Version" store cannot be opened, and 0 never counts as a completed
		// activation.
		int internalVersion = 0;
		if (keyValueStore.open(this.versionKey))
		{
			try
			{
				// parseInt throws NumberFormatException on a missing or non-numeric value; the
				// finally block still closes the store, and the exception leaves this method.
				internalVersion = Integer.parseInt(keyValueStore.getValue(this.internalVersionKey));
			}
			finally
			{
				keyValueStore.close();
			}
		}

		File file = activity.getDatabasePath("lanlevia.db");
		// Report a completed activation based on the stored version and whether the database exists
		boolean mobileActivationCompleted =
				internalVersion < 0 || (internalVersion >= 1 && !file.exists());
		// A negative version always reports completion. A version of 1 or more reports it only
		// when lanlevia.db is absent: version 3 with no file gives true, and version 3 with the
		// file gives false.
		if (mobileActivationCompleted)
		{
			this.logActivationCompleted();
		}

		String deviceLabel = device.getOsDescription();
		// The description must hold at least two space-separated words. Word one is sent as
		// OPERATING_SYSTEM and word two as VERSION, so "Android 13" gives "Android" and "13". With
		// a single word, reading element 1 throws ArrayIndexOutOfBoundsException.
		String[] operatingSystemVersion = deviceLabel.split(" ");

		Map<String, String> deviceLoginProperties = new HashMap<>();
		deviceLoginProperties.put("TM_SERVER_URL", context.getServer().getRootUrl());
		deviceLoginProperties.put("OPERATING_SYSTEM", operatingSystemVersion[0]);
		deviceLoginProperties.put("VERSION", operatingSystemVersion[1]);
		deviceLoginProperties.put("AUTHENTICATION_MODE", authenticationManager.getAuthenticationMode().name());

		this.eventLogger.trackEventWithProperties(" DEVICE_LOGIN", deviceLoginProperties);

		wizard.next();
	}

	/**
	 * Tracks the ACTIVATION_COMPLETED event with the activation configuration.
	 */
	private void logActivationCompleted(){

		// The service registered for IActivationService is cast to ActivationService to reach
		// getConfiguration, so any other implementation throws ClassCastException.
		Configuration configuration = ((ActivationService) ServiceLocator.getDefault()
				.getInstance(IActivationService.class)).getConfiguration();

		// The activation type is NATIVE_ACTIVATION when the configuration says native and
		// WEB_ACTIVATION otherwise; the device-ID setting is sent as its toString text.
		String activationStrategy = configuration.isNativeActivation() ? "NATIVE_ACTIVATION" : "WEB_ACTIVATION";
		String deviceIDStrategy = configuration.getGenerateDeviceID().toString();
		HashMap<String, String> activationCompletedProperties = new HashMap<>();

		activationCompletedProperties.put("ACTIVATION_TYPE", activationStrategy);
		activationCompletedProperties.put("GENERATE_DEVICE_ID", deviceIDStrategy);
		activationCompletedProperties.put("AUTHENTICATION_MODE", configuration.getAuthenticationModeDetails().getAuthenticationMode().name());

		this.eventLogger.trackEventWithProperties("ACTIVATION_COMPLETED",  activationCompletedProperties);
	}
}
