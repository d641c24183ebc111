/*
 * Hosts the visits agenda screen on the form-activity base and arranges fragments by screen
 * layout. On two-pane displays it adds the diary items pane, but only when the user has diary read
 * permission. On single-pane displays it removes any diary items fragment or calendar dialog that
 * the fragment manager still holds. It also asks to be told about back presses and cancels the
 * new-work notification each time it resumes.
 */
package com.lanlevia.visits.ui;

import android.app.NotificationManager;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.ui.BaseFormActivity;
import com.lanlevia.shell.ui.IRequiresAttentionActivity;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;

public class VisitsAgendaActivity extends BaseFormActivity implements IRequiresAttentionActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNotifyOnBackPressed(true);
    }

    @Override
    protected void onInternalCreate(Bundle savedInstanceState) {
        super.onInternalCreate(savedInstanceState);
        if (UIUtils.isTwoPaneDisplay(this)) {
            // Returning early skips checkForDiary, so without read permission the diary pane is
            // never added.
            if(!DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.Read)) return;
            checkForDiary();
        } else {
            // On a single pane, fragments still held under these tags (for example, ones restored
            // from saved state) are each removed in their own transaction.
            FragmentManager fragmentManager = getSupportFragmentManager();

            DiaryItemsFragment fragment = (DiaryItemsFragment) fragmentManager.findFragmentByTag(DiaryItemsFragment.TAG);
            DiaryCalendarDialogFragment calendarDialogFragment = (DiaryCalendarDialogFragment) fragmentManager.findFragmentByTag(DiaryCalendarDialogFragment.TAG);

            if(fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.remove(fragment);
                transaction.commit();
            }

            if(!UIUtils.isTwoPaneDisplay(this) && calendarDialogFragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.remove(calendarDialogFragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        removeNewWorkNotification();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visits_agenda_activity;
    }

    private void checkForDiary() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // If the diary pane already exists, it returns here so a second copy is not stacked on top
        // when onInternalCreate runs again.
        if(fragmentManager.findFragmentByTag(DiaryItemsFragment.TAG) != null) {
            return;
        }

        VisitActionsDialog actionsDialog = (VisitActionsDialog) fragmentManager.findFragmentByTag(VisitActionsDialog.TAG);

        DiaryItemsFragment diaryItemsFragment = new DiaryItemsFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.add(R.id.visitHomeActivityDetailFragment, diaryItemsFragment, DiaryItemsFragment.TAG);
        // Any open actions dialog is removed in the same transaction that slides the diary pane
        // in, so the two changes appear together.
        if(actionsDialog != null) fragmentTransaction.remove(actionsDialog);
        // commitAllowingStateLoss lets this commit run even after the activity has saved its
        // state, with the cost that the change can be lost if the activity is then recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void removeNewWorkNotification() {
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
    }
}
