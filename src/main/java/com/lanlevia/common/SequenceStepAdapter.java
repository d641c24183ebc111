/*
 * Gives empty step start and finish callbacks so subclasses need not override them.
 */
package com.lanlevia.common;

public abstract class SequenceStepAdapter implements WizardObserver {

	@Override
	public void onStepStarted(final FormWizard wizard) {
	}

	@Override
	public void onStepFinished(final FormWizard wizard) {
	}
}
