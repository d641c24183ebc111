/*
 * Dialog that hosts CopyTaskFragment as a child, built from the same arguments, and dismisses
 * itself once the watched Visit changes through sync. Tablets get the default dialog and other
 * devices get a dialog using the full app theme. Pressing back publishes a CanGoBackEvent. The
 * SyncRegistry registration starts in onCreate and ends in onDestroy.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.shared.core.common.sync.SyncFilter;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.Visit;

import java.util.UUID;

import auth.CanGoBackEvent;

public class CopyTaskDialogFragment extends DialogFragment implements SyncListener {

    public static final String TAG = UIUtils.generateTag(CopyTaskDialogFragment.class);
    /**
     * Argument key for the source task guid; the whole bundle is passed as it is to
     * CopyTaskFragment.
     */
    public static final String SELECTED_TASK_GUID = "selectedTaskGuid";

    private SyncRegistry entityObserver;

    public static CopyTaskDialogFragment getInstance(UUID visitGuid, UUID selectedTaskGuid) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("VISIT_GUID", visitGuid);
        arguments.putSerializable(SELECTED_TASK_GUID, selectedTaskGuid);
        CopyTaskDialogFragment fragment = new CopyTaskDialogFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Delegates to the child CopyTaskFragment and returns false when no child is found under its
     * tag.
     */
    public boolean isBusy() {
        CopyTaskFragment taskDialogFragment = (CopyTaskFragment) getChildFragmentManager()
                .findFragmentByTag(CopyTaskFragment.TAG);
        if (taskDialogFragment != null) {
            return taskDialogFragment.isBusy();
        }
        return false;
    }

    /**
     * Any sync change to the visit under SyncFilter.ALL closes the dialog, so it does not stay
     * open over changed data.
     */
    @Override
    public void onChanged() {
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        entityObserver = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        final UUID visitGuid = (UUID) getArguments().getSerializable("VISIT_GUID");
        // The visit guid comes from the arguments written by getInstance.
        entityObserver.startListeningForChanges(Visit.class, visitGuid, this, SyncFilter.ALL);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        if (UIUtils.isTablet(getActivity())) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), R.style.Theme_LanleVia);
        }

        // Touching outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            // Returning false leaves the key unconsumed, so the dialog's normal back handling
            // still runs after the event is published.
            if (DialogHelper.isBackButtonPressed(keyCode, event)) {
                getEventAggregator().publish(CanGoBackEvent.class, new CanGoBackEvent(null, getActivity()));
            }
            return false;
        });

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visit_copy_task_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // After recreation the child manager restores CopyTaskFragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        CopyTaskFragment fragment = CopyTaskFragment.getInstance(getArguments());
        // The child is added under its TAG so that isBusy can find it.
        transaction.add(R.id.containerFragment, fragment, CopyTaskFragment.TAG);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        entityObserver.stopListeningToType(Visit.class, this);
    }
}
