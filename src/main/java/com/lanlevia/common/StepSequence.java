/*
 * Runs an ordered list of step observers as a wizard. The index starts at -1, before the first
 * step. next calls the finish callback of the current step and advances; it then either enters the
 * new step, which gets its start and change callbacks, or runs the completion handler once the
 * index passes the last step. previous moves back without calling the finish callback of the step
 * it leaves. cancel runs the failure handler unless finish has already run.
 */
package com.lanlevia.common;

import com.lanlevia.core.MessageHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StepSequence implements FormWizard {
	private MessageHandler<FormWizard> completionAction;
	private MessageHandler<FormWizard> cancelAction;
	private final List<WizardObserver> steps = new ArrayList<WizardObserver>();
	private boolean finished = false;
	private int currentIndex = -1;

	public StepSequence(final WizardObserver... steps) {
		this.steps.addAll(Arrays.asList(steps));
	}

	// Keeps the index within -1 .. steps.size()
	private int clampIndex(final int index) {
		int result = index;
		if (index > this.steps.size())
			result = this.steps.size();

		if (index < -1)
			result = -1;

		return result;
	}

	private void performCancelAction() {
		if (this.cancelAction == null)
			return;
		this.cancelAction.perform(this);
	}

	/**
	 * Skips the finish callback before the first step, and also when the index already sits at
	 * steps.size(), past the end.
	 */
	private void exitCurrentStep() {
		int nextIndex = this.clampIndex(this.currentIndex + 1);

		if (nextIndex == this.currentIndex)
			return;

		if (this.currentIndex < 0)
			return;

		this.steps.get(this.currentIndex).onStepFinished(this);
	}

	private void enterStep(final Direction direction) {
		if (this.currentIndex == -1)
			return;
		if (this.currentIndex >= this.steps.size())
			return;
		this.steps.get(this.currentIndex).onStepStarted(this);
		this.steps.get(this.currentIndex).onStepChanged(this, direction);
	}

	@Override
	public void setOnFailure(final MessageHandler<FormWizard> action) {
		this.cancelAction = action;
	}

	@Override
	public void setOnSuccess(final MessageHandler<FormWizard> action) {
		this.completionAction = action;
	}

	@Override
	public void cancel() {
		if (this.finished)
			return;
		this.performCancelAction();
	}

	protected void finish() {
		this.finished = true;
		if (this.completionAction == null)
			return;
		this.completionAction.perform(this);
	}

	@Override
	public void next() {
		this.exitCurrentStep();

		this.currentIndex++;

		// With three steps, next from index 2 finishes step 2, moves the index to 3 and calls
		// finish.
		if (this.currentIndex > this.steps.size() - 1)
			this.finish();
		else
			this.enterStep(Direction.Forward);
	}

	@Override
	public void previous() {
		this.currentIndex = this.clampIndex(this.currentIndex - 1);
		this.enterStep(Direction.Backward);
	}
}
