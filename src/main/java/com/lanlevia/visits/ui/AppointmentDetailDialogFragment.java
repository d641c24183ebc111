/*
 * Hosts the appointment detail screen in a dialog and passes its own arguments straight to
 * AppointmentDetailFragment, which it adds as its child. The back key goes first to CanGoBackEvent
 * subscribers, then pops the child back stack, and closes the dialog when nothing is left to pop.
 * A CloseEditDiaryEventFragment event, listened to from onCreate until onDestroy, either pops one
 * child screen or closes the dialog. A close requested while the fragment is not resumed is
 * remembered in closeScreen and carried out in onResume.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.visits.events.CloseEditDiaryEventFragment;

import auth.CanGoBackEvent;

public class AppointmentDetailDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(AppointmentDetailDialogFragment.class);

    public static AppointmentDetailDialogFragment getInstance(Bundle bundle){
        AppointmentDetailDialogFragment f = new AppointmentDetailDialogFragment();
        f.setArguments(bundle);

        return f;
    }

    private boolean closeScreen;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The subscription lasts until onDestroy unsubscribes this same handler instance.
        getEventAggregator().subscribeDefault(CloseEditDiaryEventFragment.class, handleCloseEditDiaryEventFragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.appointment_details, container, false);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // DialogHelper builds the dialog, and its key events go to onKeyPressed.
        return DialogHelper.buildDialog(this, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return onKeyPressed(keyCode, event);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventAggregator().unsubscribe(CloseEditDiaryEventFragment.class, handleCloseEditDiaryEventFragment);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // On restore the child fragment manager recreates the child itself, so it is not added
        // again.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        Fragment f= AppointmentDetailFragment.getInstance(getArguments());
        ft.replace(R.id.containerFragment, f, AppointmentDetailFragment.TAG);
        // Allowing state loss lets the commit go ahead even after state has been saved.
        ft.commitAllowingStateLoss();
    }

    private boolean onKeyPressed(int keyCode, KeyEvent event) {
        if (!DialogHelper.isBackButtonPressed(keyCode, event))
            return false;

        // Subscribers can claim the back press by marking the event handled.
        var message = new CanGoBackEvent(null, getActivity());
        getEventAggregator().publish(CanGoBackEvent.class, message);
        if(message.isHandled()){
            return true;
        }
        // When a pop succeeds, false is returned and the key event is left unconsumed. Only an
        // empty back stack closes the dialog.
        if(!getChildFragmentManager().popBackStackImmediate()){
            closeScreen(true);
            return true;
        }
        return false;
    }

    /**
     * A dismiss of false only pops one child screen. A dismiss of true removes this fragment from
     * its fragment manager.
     */
    private void closeScreen(boolean dismiss)
    {
        if(!dismiss) {
            getChildFragmentManager().popBackStackImmediate();
            return;
        }
        // The flag is picked up by onResume, which calls this method again.
        if (!isResumed()) {
            // Wait until the activity is resumed before closing page
            closeScreen = true;
            return;
        }
        // Now the activity is resumed, dismiss the fragment
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(AppointmentDetailDialogFragment.this);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(closeScreen)
            closeScreen(true);
    }

    /**
     * Held in a final field so that onDestroy unsubscribes the exact instance that onCreate
     * registered.
     */
    private final MessageHandler<CloseEditDiaryEventFragment> handleCloseEditDiaryEventFragment = new MessageHandler<>() {
        @Override
        public void perform(CloseEditDiaryEventFragment message) {
            closeScreen(message.isDismiss());
        }
    };
}
