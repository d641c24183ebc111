/*
 * A base fragment for a visit screen that closes its parent dialog when that visit changes through
 * sync. onCreate reads the visit id and registers a listener with the SyncRegistry, and onDestroy
 * removes it using the same class, id and listener. A change that arrives while the fragment is
 * resumed dismisses at once; otherwise it is flagged and handled at the next onResume.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;

import di.ServiceLocator;

import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.Visit;

import java.util.UUID;

public abstract class VisitFragment extends Fragment {
    protected static final String VISIT_GUID = "VISIT_GUID";
    protected static final String AVAILABLE_VISIT_TASK_COUNT = "AVAILABLE_VISIT_TASK_COUNT";
    protected static final String CATALOGUE_DESCRIPTION = "CATALOGUE_DESCRIPTION";

    protected UUID visitGuid;

    private SyncRegistry observer;

    /**
     * Set by the listener when a change arrives while the fragment is not resumed.
     */
    private boolean visitChanged;

    protected void dismissAll() {
        // Only works when the parent fragment is a DialogFragment.
        DialogFragment dialogFragment = (DialogFragment) getParentFragment();
        dialogFragment.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a UUID under VISIT_GUID.
        visitGuid = (UUID) getArguments().getSerializable(VISIT_GUID);
        observer = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        observer.startListening(Visit.class, visitGuid, listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        observer.stopListening(Visit.class, visitGuid, listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (visitChanged) {
            dismissAll();
        }
    }

    private final SyncListener listener = new SyncListener() {
        @Override
        public void onChanged() {
            // When not resumed, the dismissal is deferred to onResume through visitChanged.
            if (isResumed()) {
                dismissAll();
            } else {
                visitChanged = true;
            }
        }
    };
}
