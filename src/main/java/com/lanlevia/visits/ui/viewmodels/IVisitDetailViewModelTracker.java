/*
 * Contract for starting and stopping tracking of visit detail view models.
 */
package com.lanlevia.visits.ui.viewmodels;

public interface IVisitDetailViewModelTracker {
    void startTracking(VisitDetailViewModel model);
    void stopTracking(VisitDetailViewModel model);
    void clear();
}
