package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.visits.events.AddTaskVariationEvent;

/**
 * A confirmation dialog: Add publishes an AddTaskVariationEvent built from the arguments, and
 * Cancel only acts when IS_SINGLE_FORM_APP is set.
 */
public class VariationRootOnlyDialogFragment extends DialogFragment {

    public final static String TAG = UIUtils.generateTag(VariationRootOnlyDialogFragment.class);

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(false);
        // The keys must match those written in createInstance. A missing key reads as false or 0.
        final AddTaskVariationEvent variationEvent = new AddTaskVariationEvent(getArguments().getBoolean("IS_ASSET"),
                getArguments().getBoolean("IS_VARIATION_ROOT_ONLY"), getArguments().getBoolean("IS_VARIATION_ADD_AS_TASK"),
                getArguments().getInt("FORM_ID"));

        return new AlertDialogBuilder(getActivity())
                .setTitle(R.string.add_root_variation_title)
                .setMessage(String.format(getString(R.string.task_variation_root_only_dialog_message), FormatterHolder.format(true, false)))
                .setPositiveButton(R.string.add, (dialog, whichButton) -> eventAggregator.publish(AddTaskVariationEvent.class, variationEvent))
                .setNegativeButton(R.string.cancel, (dialog, whichButton) -> {
                    // Only single-form apps pop the parent here. Otherwise Cancel just closes the
                    // dialog.
                    if (getArguments().getBoolean("IS_SINGLE_FORM_APP")) {
                        getParentFragmentManager().popBackStack();
                    }
                })
                .create();
    }

    /**
     * Create a new instance of VariationRootOnlyDialogFragment
     * @param isAsset the root is an asset
     * @param isVariationRootOnly only the root variation will be added
     * @param isVariationAddAsTask is the variation being added as a task
     * @param formId a form id if a form has been chosen for add as task to be added to
     * @param isSingleFormApp whether cancelling should also pop the parent back stack
     * @return VariationRootOnlyDialogFragment
     */
    public static VariationRootOnlyDialogFragment createInstance(boolean isAsset, boolean isVariationRootOnly, boolean isVariationAddAsTask, int formId, boolean isSingleFormApp) {
        final VariationRootOnlyDialogFragment fragment = new VariationRootOnlyDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("IS_ASSET", isAsset);
        bundle.putBoolean("IS_VARIATION_ROOT_ONLY", isVariationRootOnly);
        bundle.putBoolean("IS_VARIATION_ADD_AS_TASK", isVariationAddAsTask);
        bundle.putInt("FORM_ID", formId);
        bundle.putBoolean("IS_SINGLE_FORM_APP", isSingleFormApp);
        fragment.setArguments(bundle);

        return fragment;
    }
}
