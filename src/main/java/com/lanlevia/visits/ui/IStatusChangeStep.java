/*
 * One step of a status-change sequence that exchanges data through a StatusChangeValues and
 * carries first-step and last-step flags.
 */
package com.lanlevia.visits.ui;

import com.lanlevia.visits.entities.StatusChangeValues;

public interface IStatusChangeStep {

    void getValues(StatusChangeValues values);

    void provideValues(StatusChangeValues values);

    boolean isAnimatedTransition();

    boolean isFirstStep();

    void setFirstStep(boolean firstStep);

    void setLastStep(boolean lastStep);
}
