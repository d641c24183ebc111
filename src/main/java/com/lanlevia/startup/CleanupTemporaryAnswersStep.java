/*
 * Dispatches a request to clean up temporary answers and moves the wizard on straight away.
 */
package com.lanlevia.startup;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.forms.service.CleanupTemporaryAnswersRequest;

import di.ServiceLocator;

public class CleanupTemporaryAnswersStep extends BaseStartupStep {

	@Override
	public void onStepChanged(FormWizard wizard, Direction direction) {
		super.onStepChanged(wizard, direction);
		RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
		// No callback is passed, so the step neither waits for the cleanup nor sees its result or
		// any error.
		dispatcher.dispatch(new CleanupTemporaryAnswersRequest(),null);
		wizard.next();
	}
}
