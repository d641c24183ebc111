package com.lanlevia.common;

/**
 * Observes the steps of a {@link FormWizard}.
 */
public interface WizardObserver {
    /**
     * Each callback passes the wizard that raised it, so one observer can serve several wizards.
     */
    void onStepChanged(FormWizard sender, Direction direction);
    void onStepStarted(FormWizard sender);
    void onStepFinished(FormWizard sender);
}
