/*
 * Hosts the add-task wizard in a dialog. On first creation it reads the visit, parent task, task
 * count and catalogue description from its arguments, then places either a coded-task screen or a
 * task-variation selection screen in its container. The back key goes first to CanGoBackEvent
 * subscribers, then to the nested back stack of the first child, then to this dialog's own child
 * back stack, and last it closes the dialog. Destroying the fragment publishes AddTaskDialogClosed
 * so other screens can react.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.StringUtils;
import com.lanlevia.visits.events.AddTaskDialogClosed;

import java.util.UUID;

import auth.CanGoBackEvent;

public class AddTaskDialogFragment extends DialogFragment {

    public static final String TAG = UIUtils.generateTag(AddTaskDialogFragment.class);

    /**
     * Packs the arguments that onViewCreated reads back, so the keys here must match the keys used
     * there.
     */
    public static AddTaskDialogFragment createInstance(UUID visitGuid, int availableVisitTaskCount,
                                                       String catalogueDescription, UUID parentTaskGuid) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("VISIT_GUID", visitGuid);
        bundle.putSerializable("AVAILABLE_VISIT_TASK_COUNT", availableVisitTaskCount);
        bundle.putString("CATALOGUE_DESCRIPTION", catalogueDescription);
        bundle.putSerializable("PARENT_TASK_GUID", parentTaskGuid);

        AddTaskDialogFragment fragment = new AddTaskDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        setRetainInstance(false);

        Dialog dialog;
        // Tablets get the superclass dialog. Other devices get a plain Dialog styled with the app
        // theme.
        if (UIUtils.isTablet(getActivity())) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(requireActivity(), R.style.Theme_LanleVia);
        }

        // Touching outside does not cancel the dialog, so it can only be left through the back key
        // handling below or an explicit dismiss.
        dialog.setCanceledOnTouchOutside(false);
        // Window features must be requested before the dialog's content is set, and the content is
        // only set later when the view is attached.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Only the back key release is handled, and it is always consumed. The press, and every
        // other key, returns false. For example, with two wizard screens stacked inside the first
        // child, one back press pops one of those screens and leaves the dialog open.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                var message = new CanGoBackEvent(null, getActivity());
                getEventAggregator().publish(CanGoBackEvent.class, message);
                if(message.isHandled()){
                    return true;
                }
                // Only the first child fragment is checked, and its own back stack takes priority
                // over this fragment's child back stack.
                if(getChildFragmentManager().getFragments().stream().count() > 0
                        && getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getBackStackEntryCount() > 0) {
                    // Pop the back stack of the nested fragment manually.
                    getChildFragmentManager().getFragments().get(0).getChildFragmentManager().popBackStackImmediate();
                    return true;
                }
                if (getChildFragmentManager().getBackStackEntryCount() > 0) {
                    getChildFragmentManager().popBackStackImmediate();
                    return true;
                } else {
                    dismiss();
                    return true;
                }
            }
            return false;
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_task_dialog_wizard, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, so listeners are told even when the dialog goes away without
        // dismiss().
        eventAggregator.publish(AddTaskDialogClosed.class, new AddTaskDialogClosed());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // On restore the child fragment manager brings back the existing child, so adding another
        // here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }

        String catalogueDescription = getArguments().getString("CATALOGUE_DESCRIPTION");
        UUID visitGuid = (UUID)getArguments().getSerializable("VISIT_GUID");
        UUID parentTaskGuid = (UUID)getArguments().getSerializable("PARENT_TASK_GUID");
        int availableVisitTaskCount = getArguments().getInt("AVAILABLE_VISIT_TASK_COUNT");

        com.lanlevia.common.ui.Fragment f;
        // A non-empty catalogue description goes straight to the coded-task screen with that
        // description. A null or empty one starts at task-variation selection.
        if(!StringUtils.isEmpty(catalogueDescription))
            f = AddCodedTaskFragment.createInstance(visitGuid, parentTaskGuid, catalogueDescription, availableVisitTaskCount);
        else
            f = TaskVariationSelectionFragment.createInstance(visitGuid, parentTaskGuid, availableVisitTaskCount);

        // Both choices are added under the same tag.
        getChildFragmentManager().beginTransaction()
                .add(R.id.containerFragment, f, TaskVariationSelectionFragment.TAG)
                .commit();
    }
}
