/*
 * Shows a dialog whose body is a DiaryScheduleVisitFragment placed in its child container and
 * given the visit GUID passed to getInstance. The back key does not close the dialog; it is
 * published as a CanGoBackEvent instead. The dialog closes only when a
 * CloseScheduleVisitDialogEvent arrives while it is resumed, because the handler is subscribed in
 * onResume and unsubscribed in onPause.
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
import com.lanlevia.core.MessageHandler;
import com.lanlevia.visits.events.CloseScheduleVisitDialogEvent;

import java.util.UUID;

import auth.CanGoBackEvent;

public class DiaryScheduleVisitDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(DiaryScheduleVisitDialogFragment.class);

    /**
     * The GUID is stored in arguments under "VISIT_GUID" so it survives recreation, and
     * onViewCreated reads it back with that same key.
     */
    public static DiaryScheduleVisitDialogFragment getInstance(UUID visitGuid) {
        Bundle args = new Bundle();
        args.putSerializable("VISIT_GUID", visitGuid);

        final DiaryScheduleVisitDialogFragment fragment = new DiaryScheduleVisitDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogHelper.buildDialog(this, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Keys other than back return false, so the dialog handles them normally.
                if (!DialogHelper.isBackButtonPressed(keyCode, keyEvent))
                    return false;

                // Back press is published as an event instead of closing the dialog directly
                getEventAggregator().publish(
                        CanGoBackEvent.class,
                        new CanGoBackEvent(null, getActivity()));
                // Returning true consumes the back key, so the platform does not dismiss the
                // dialog.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.schedule_visit, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        getEventAggregator().unsubscribe(CloseScheduleVisitDialogEvent.class, handleCloseScheduleVisitDialogEvent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This pairs with the unsubscribe in onPause, so the close handler never runs while the
        // fragment is paused.
        getEventAggregator().subscribeDefault(CloseScheduleVisitDialogEvent.class, handleCloseScheduleVisitDialogEvent);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // On recreation the child fragment manager restores the inner fragment itself, and
        // replacing it again would discard its restored state.
        if (savedInstanceState != null)
            return;

        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.containerFragment,
                DiaryScheduleVisitFragment.getInstance((UUID)getArguments().getSerializable("VISIT_GUID")),
                DiaryScheduleVisitFragment.TAG);
        // This avoids the IllegalStateException that a plain commit throws after state has been
        // saved, but the transaction can then be lost.
        transaction.commitAllowingStateLoss();
    }

    private final MessageHandler<CloseScheduleVisitDialogEvent> handleCloseScheduleVisitDialogEvent = new MessageHandler<CloseScheduleVisitDialogEvent>() {
        @Override
        public void perform(CloseScheduleVisitDialogEvent closeClientDialogEvent) {
            // The dialog is removed through the fragment manager that holds it, not closed with
            // dismiss().
            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(DiaryScheduleVisitDialogFragment.this);
            transaction.commitAllowingStateLoss();
        }
    };
}
