/*
 * Hosts slot selection in a dialog. getInstance stores the visit UUID, task UUID and form response
 * cache type in arguments. On first view creation, a FollowUpSlotSelectionFragment built from
 * those same arguments is placed into the dialog's container as a child. The back key is turned
 * into a CanGoBackEvent and consumed.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.core.ui.FormResponseCacheType;

import java.util.UUID;

import auth.CanGoBackEvent;

public class FollowUpSlotSelectionDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(FollowUpSlotSelectionDialogFragment.class);

    public static FollowUpSlotSelectionDialogFragment getInstance(
            UUID currentVisitGuid,
            UUID currentTaskGuid,
            FormResponseCacheType type) {
        FollowUpSlotSelectionDialogFragment dialogFragment = new FollowUpSlotSelectionDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("VISIT_GUID", currentVisitGuid);
        args.putSerializable("TASK_GUID", currentTaskGuid);
        args.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", type);

        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Only the back key is intercepted. Returning true consumes it, so the event is published
        // in place of the default back handling.
        return DialogHelper.buildDialog(this, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                if (!DialogHelper.isBackButtonPressed(keyCode, event)) {
                    return false;
                }
                // The event carries the activity as its second argument.
                getEventAggregator().publish(CanGoBackEvent.class, new CanGoBackEvent(null, getActivity()));
                return true;
            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.schedule_follow_up, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After recreation the child fragment manager restores the child itself, so none is
        // created again here.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        FollowUpSlotSelectionFragment followUpSlotSelectionFragment = FollowUpSlotSelectionFragment
                .newInstance(
                        (UUID)getArguments().getSerializable("VISIT_GUID"),
                        (UUID)getArguments().getSerializable("TASK_GUID"),
                        (FormResponseCacheType)getArguments().getSerializable("FORM_RESPONSE_CACHE_TYPE_KEY"));
        transaction.replace(R.id.containerFragment, followUpSlotSelectionFragment,
                FollowUpSlotSelectionFragment.TAG);
        // commitAllowingStateLoss does not throw when state has already been saved, but this
        // transaction may then be lost.
        transaction.commitAllowingStateLoss();
    }
}
