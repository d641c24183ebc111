/*
 * Keeps VisitDetailViewModel instances as weak keys, so collected ones drop out. clear() calls
 * onCleared on each tracked model not yet cleared, then forgets them all; the map values are
 * unused.
 */
package com.lanlevia.visits.ui.viewmodels;

import java.util.WeakHashMap;

public class VisitDetailViewModelTracker implements IVisitDetailViewModelTracker {

    private WeakHashMap<VisitDetailViewModel, String> viewModels = new WeakHashMap<>();

    @Override
    public void clear() {
        for (VisitDetailViewModel viewModel : viewModels.keySet()) {
            if (viewModel.isViewModelCleared()) {
                continue;
            }
            viewModel.onCleared();
        }

        viewModels.clear();
    }

    @Override
    public void startTracking(VisitDetailViewModel viewModel) {
        viewModels.put(viewModel, "");
    }

    @Override
    public void stopTracking(VisitDetailViewModel viewModel) {
        viewModels.remove(viewModel);
    }
}
