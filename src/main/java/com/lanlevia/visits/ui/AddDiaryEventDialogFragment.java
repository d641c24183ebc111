/*
 * Dialog for adding a diary event. It hosts DiaryEventDetailsContentFragment with arguments that
 * mark a new item. The back key goes through CanGoBackEvent, then the child back stack, and only
 * then dismisses the dialog. While started, the dialog listens for CloseAddDiaryEventFragment and
 * removes itself when one arrives.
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

import auth.CanGoBackEvent;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.visits.events.CloseAddDiaryEventFragment;

public class AddDiaryEventDialogFragment extends DialogFragment {
    public static final String TAG = UIUtils.generateTag(AddDiaryEventDialogFragment.class);

    /**
     * DIARY_ITEM_ADD_NEW is forwarded unchanged to the content fragment in onViewCreated.
     */
    public static AddDiaryEventDialogFragment getInstance() {
        Bundle args = new Bundle();
        args.putBoolean("DIARY_ITEM_ADD_NEW", true);
        AddDiaryEventDialogFragment fragment = new AddDiaryEventDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private boolean onKeyPressed(final int keyCode, final KeyEvent keyEvent) {
        // Keys other than back return false, so the dialog's default key handling still runs.
        if (!DialogHelper.isBackButtonPressed(keyCode, keyEvent)) {
            return false;
        }

        // send an "can we go back" event
        CanGoBackEvent canGoBackEvent = new CanGoBackEvent(null, getActivity());
        // canGoBack() is read right after publishing, so only an answer set on the event by then
        // counts.
        getEventAggregator().publish(CanGoBackEvent.class, canGoBackEvent);

        // When the event reports true, the key is consumed and nothing is popped or dismissed.
        if (canGoBackEvent.canGoBack())
            return true;

        // When this child fragment manager check returns true, the key is consumed and the
        // dialog is not dismissed.
        if (this.getChildFragmentManager().popBackStackImmediate())
           return true;

        // Reached only when the event says no and the child back stack is empty. The key is
        // consumed either way.
        dismiss();
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The key listener routes every key on the built dialog through onKeyPressed.
        return DialogHelper.buildDialog(this, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return onKeyPressed(keyCode, event);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_diary_event, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscribing in onStart and unsubscribing in onStop keeps the close handler active only
        // while the dialog is started, with one subscription per start.
        getEventAggregator().subscribeDefault(CloseAddDiaryEventFragment.class, handleCloseAddDiaryEventFragment);
    }

    @Override
    public void onStop() {
        super.onStop();

        getEventAggregator().unsubscribe(CloseAddDiaryEventFragment.class, handleCloseAddDiaryEventFragment);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // After a restore the child fragment manager brings back the content fragment itself, so
        // adding it again would create a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.containerFragment, DiaryEventDetailsContentFragment.getInstance(getArguments()), DiaryEventDetailsContentFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    /**
     * A field initializer, so the handler exists before onStart subscribes it. It removes this
     * dialog through the parent fragment manager and allows state loss.
     */
    private final MessageHandler<CloseAddDiaryEventFragment> handleCloseAddDiaryEventFragment = new MessageHandler<CloseAddDiaryEventFragment>() {
        @Override
        public void perform(CloseAddDiaryEventFragment message) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(AddDiaryEventDialogFragment.this);
            transaction.commitAllowingStateLoss();
        }
    };
}
