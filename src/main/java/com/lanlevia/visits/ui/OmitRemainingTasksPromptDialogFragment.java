/*
 * Asks the user whether to omit remaining tasks, showing a caller-supplied message with yes and no
 * buttons. On yes it starts OmitRemainingTasksFragment with the same visit GUID, parent task GUID
 * and omit type.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.visits.service.task.OmitRemainingType;

import java.util.UUID;

public class OmitRemainingTasksPromptDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(OmitRemainingTasksPromptDialogFragment.class);

    /**
     * Everything the follow-up fragment needs goes into the arguments, so a recreated prompt can
     * still hand it on. parentTaskGuid may be null, which the next fragment reads as no parent.
     */
    public static OmitRemainingTasksPromptDialogFragment getInstance(UUID visitGuid, UUID parentTaskGuid, String message, OmitRemainingType taskType) {
        OmitRemainingTasksPromptDialogFragment fragment = new OmitRemainingTasksPromptDialogFragment();

        Bundle extras = new Bundle();
        extras.putString("OMIT_REMAINING_MESSAGE_KEY", message);
        extras.putSerializable("VISIT_GUID", visitGuid);
        extras.putSerializable("OMIT_REMAINING_TYPE_KEY", taskType);
        extras.putSerializable("PARENT_TASK_GUID", parentTaskGuid);
        fragment.setArguments(extras);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

        builder.setTitle(R.string.visit_detail_omit_remaining_tasks);
        builder.setMessage(getArguments().getString("OMIT_REMAINING_MESSAGE_KEY"));
        builder.setNegativeButton(R.string.no, null);
        // The values are read from the arguments when the button is pressed and passed on
        // unchanged. The progress fragment is shown through the parent fragment manager.
        builder.setPositiveButton(R.string.yes, (dialog, which) ->
                OmitRemainingTasksFragment.getInstance(
                        (UUID) getArguments().getSerializable("VISIT_GUID"),
                        (UUID) getArguments().getSerializable("PARENT_TASK_GUID"),
                        (OmitRemainingType) getArguments().getSerializable("OMIT_REMAINING_TYPE_KEY")
                ).show(getParentFragmentManager(), OmitRemainingTasksFragment.TAG));

        return builder.create();
    }
}
