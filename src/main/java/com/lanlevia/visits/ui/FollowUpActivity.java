/*
 * Hosts the follow-up form screen by placing a FollowUpFormCaptureFragment, built from the visit
 * and task UUIDs in the launching intent, into the follow-up layout. When the action-bar home
 * button is tapped it publishes a HomePressed event and then lets the base class handle the item.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.forms.ui.BaseFormActivity;
import com.lanlevia.visits.events.HomePressed;

import java.util.UUID;

public class FollowUpActivity extends BaseFormActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.follow_up_activity;
    }

    @Override
    protected int getActionBarLayoutId() {
        return R.layout.visit_detail_layout_actionbar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNotifyOnBackPressed(true);

        UUID currentVisitGuid = (UUID)getIntent().getExtras().getSerializable("VISIT_GUID");
        UUID currentTaskGuid = (UUID)getIntent().getExtras().getSerializable("TASK_GUID");

        // The fragment is looked up by its generated tag first. After recreation the fragment
        // manager has already restored it, so this check stops a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag(UIUtils.generateTag(FollowUpFormCaptureFragment.class)) == null) {

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.followUpActivity, FollowUpFormCaptureFragment.createFragment(currentVisitGuid,currentTaskGuid), UIUtils.generateTag(FollowUpFormCaptureFragment.class))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {

        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            eventAggregator.publish(HomePressed.class,new HomePressed());
        }

        return super.onOptionsItemSelected(item);
    }
}
