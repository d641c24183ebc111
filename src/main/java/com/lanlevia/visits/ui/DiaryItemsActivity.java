/*
 * Hosts the diary list screen and rebuilds its fragments each time the activity is created. Any
 * DiaryItemsFragment already attached is removed in the same transaction that adds a fresh one. On
 * a single-pane display the new one goes into the activity's own container. On a two-pane display
 * it goes into the detail container next to a FolioFragment, and only if the user has diary read
 * permission. Back on a two-pane display returns to HomeActivity.
 */
package com.lanlevia.visits.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.shell.ui.HomeActivity;
import com.lanlevia.shell.ui.IRequiresAttentionActivity;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;

public class DiaryItemsActivity extends BaseActivity implements IRequiresAttentionActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.diary_items_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNotifyOnBackPressed(true);
    }

    @Override
    protected void onInternalCreate(Bundle savedInstanceState) {
        super.onInternalCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        DiaryItemsFragment diaryItemsFragment = (DiaryItemsFragment) getSupportFragmentManager().findFragmentByTag(DiaryItemsFragment.TAG);
        // Removing the old instance by tag keeps a restored fragment from sitting beside the new
        // one under the same tag.
        if (diaryItemsFragment != null) ft.remove(diaryItemsFragment);

        if (!UIUtils.isTwoPaneDisplay(this)) {
            ft
                .add(R.id.diaryItemActivityFragment, new DiaryItemsFragment(), DiaryItemsFragment.TAG)
                .commit();
        } else {
            //if we have left panel then we need to create folio fragment if it was not created

            if (DiaryPermissionsManager.hasDiaryPermissions(DiaryPermissionsType.Read)) {

                if (fm.findFragmentByTag(FolioFragment.TAG) == null) {
                    // Added without a container id, so it has no view here, and only when no
                    // fragment with that tag exists yet.
                    ft.add(new FolioFragment(), FolioFragment.TAG);
                }

                diaryItemsFragment = new DiaryItemsFragment();
                // This is set after the folio add, so the slide animations apply only to the diary
                // fragment added next.
                ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
                ft.add(R.id.visitHomeActivityDetailFragment, diaryItemsFragment, DiaryItemsFragment.TAG);
            }

            // Without read permission this still commits, carrying only the removal of the old
            // list fragment.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //if this activity is in right pane. Need to directly return the Main activity.
        if (UIUtils.isTwoPaneDisplay(this)) {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP returns to an existing HomeActivity by clearing the activities above it,
            // and finish() removes this one too.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

}
