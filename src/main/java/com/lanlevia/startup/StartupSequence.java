/*
 * Step sequence for app startup. It records in a static flag, shared by all instances, that a
 * sequence has finished.
 */
package com.lanlevia.startup;

import com.lanlevia.common.StepSequence;
import com.lanlevia.common.WizardObserver;

import di.ServiceLocator;

public class StartupSequence extends StepSequence
{
	private static boolean initialised;

	public StartupSequence(WizardObserver... observer)
	{
		super(observer);
	}


	public static boolean isInitialised()
	{
		// Also requires a default service locator, so it reports false until the container has
		// been built.
		return initialised && ServiceLocator.getDefault() != null;
	}

	public static void reset()
	{
		// After this, isInitialised reports false until a sequence finishes again.
		initialised = false;
	}

	@Override
	protected void finish()
	{
		initialised = true;
		super.finish();
	}
}
