/*
 * Starts the follow-up appointment flow for a visit task. start builds a follow-up form, stores it
 * in the FOLLOW_UP form response cache, then opens FollowUpActivity when the work type asks for
 * extra details, or goes straight to slot selection. Slot selection is shown as a dialog on
 * tablets and as a fragment added to the given container on phones, both carrying the same visit
 * id, task id and cache type.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.service.IFollowUpFormProvider;

import java.util.UUID;

public class FollowUpWizard implements IFollowUpWizard {
    private final IFollowUpFormProvider followUpFormProvider;
    private final Context context;

    public FollowUpWizard(IFollowUpFormProvider followUpFormProvider, Context context) {
        this.followUpFormProvider = followUpFormProvider;
        this.context = context;
    }

    @Override
    public void showSlotSelection(int containerId, Fragment parentFragment, Visit visit, UUID taskGuid) {
        // The tablet dialog and the phone fragment receive the same ids and cache type, so both
        // load the same slots.
        if (UIUtils.isTablet(context)) {
            FollowUpSlotSelectionDialogFragment dialog = FollowUpSlotSelectionDialogFragment.getInstance(visit.getGuid(), taskGuid, FormResponseCacheType.FOLLOW_UP);
            dialog.showSafely(parentFragment, parentFragment.getParentFragmentManager(), FollowUpSlotSelectionDialogFragment.TAG);
        } else {
            FollowUpSlotSelectionFragment fragment = FollowUpSlotSelectionFragment.newInstance(visit.getGuid(), taskGuid, FormResponseCacheType.FOLLOW_UP);
            FragmentTransaction ft = parentFragment.getParentFragmentManager().beginTransaction();
            // Enter and exit animations plus pop enter and pop exit; the fragment's own dismiss
            // runs slide_out_right when it removes itself.
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                    R.anim.slide_in_left, R.anim.slide_out_right);
            ft.add(containerId, fragment, FollowUpSlotSelectionFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void start(Fragment parentFragment, int containerId, Visit visit, Task task) {
        FormResponse followUpForm = followUpFormProvider.createForm(SettingsHolder.getSettings().getString(R.string.follow_up_form_title), visit);
        // The form is cached before either branch runs, so it is in place when the next screen
        // opens.
        FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.FOLLOW_UP).setFormResponse(followUpForm);

        // The work type's follow-up settings decide whether extra details are captured before
        // slots are offered.
        if (visit.getWorkType().getFollowUpAppointmentSettings().captureExtraDetails()) {
            Intent intent = new Intent(parentFragment.getActivity(), FollowUpActivity.class);
            // The extra keys use the same names as the slot selection fragment's arguments.
            intent.putExtra("VISIT_GUID", visit.getGuid());
            intent.putExtra("TASK_GUID", task.getGuid());
            parentFragment.startActivity(intent);
        } else {
            showSlotSelection(containerId, parentFragment, visit, task.getGuid());
        }
    }
}
