/*
 * Single callback that asks its implementer to advance to the next step.
 */
package com.lanlevia.visits.ui;

public interface IGoToNextStep {
    void goToNextStep();
}
