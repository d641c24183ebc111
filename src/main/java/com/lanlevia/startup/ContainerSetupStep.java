/*
 * Builds the service container and the global settings and formatter holders, schedules an
 * integrity check and then moves the wizard on. The direction is not checked, so this work runs on
 * every step change.
 */
package com.lanlevia.startup;

import android.app.Application;
import android.content.Context;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.SequenceStepAdapter;
import com.lanlevia.core.AndroidResources;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.VisitLexemeFormatter;
import com.lanlevia.core.logging.AppLogger;
import com.lanlevia.core.logging.LogcatLogger;
import com.lanlevia.secure.IntegrityChecker;

import di.ServiceLocator;
import di.ServiceRegistry;

public class ContainerSetupStep extends SequenceStepAdapter
{
	private final Context context;

	public ContainerSetupStep(Context context)
	{
		this.context = context;
	}

	@Override
	public void onStepChanged(FormWizard wizard, Direction direction)
	{
		// The registry is filled with the context, the Application and the logger binding, then
		// handed to ServiceLocator.build. Later steps look services up through
		// ServiceLocator.getDefault().
		ServiceRegistry serviceRegistry = new ServiceLocator();
		serviceRegistry.registerInstance(Context.class, this.context);
		// The view models' Application parameter (ViewModelFactory resolves it here).
		serviceRegistry.registerInstance(Application.class, (Application) this.context.getApplicationContext());
		serviceRegistry.registerType(AppLogger.class, LogcatLogger.class);
		ServiceLocator.build(serviceRegistry);

		SettingsHolder.setSettings(new AndroidResources(this.context));
		FormatterHolder.setFormatter(new VisitLexemeFormatter(context));

		// Scheduled only after the container and holders are set up.
		IntegrityChecker.scheduleCheck(this.context);

		wizard.next();
	}
}
