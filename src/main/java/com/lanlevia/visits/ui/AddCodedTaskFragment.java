/*
 * Screen for adding a coded task to a visit. It sets up AddCodedTaskViewModel from the visit GUID,
 * parent task GUID and catalogue description in its arguments. Each form response the view model
 * emits is stored in the ADD_TASK response cache, and a CatalogueItemSelectionFragment is hosted
 * for that response's first question. A close signal dismisses the enclosing dialog, and an error
 * signal shows the task-limit dialog.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.databinding.VisitTaskCaptureFragmentBinding;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.ui.CatalogueItemSelectionFragment;
import com.lanlevia.forms.ui.viewmodels.CatalogueEditorViewModel;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.visits.ui.viewmodels.AddCodedTaskViewModel;

import java.util.UUID;

public class AddCodedTaskFragment extends Fragment{
    public static final String TAG = UIUtils.generateTag(AddCodedTaskFragment.class);
    private static final String CATALOGUE_DESC = "CATALOGUE_DESC";
    private VisitTaskCaptureFragmentBinding binding;
    private CatalogueEditorViewModel elementEditorViewModel;
    private AddCodedTaskViewModel viewModel;
    private IFormResponseCache formResponseCache;

    /**
     * The argument keys written here must match the ones read in onCreateView and displayOptions,
     * or those reads return null.
     */
    public static AddCodedTaskFragment createInstance(UUID visitGuid, UUID parentTaskGuid, String catalogueDesc, int availableVisitTaskCount) {
        Bundle args = new Bundle();
        args.putSerializable("VISIT_GUID", visitGuid);
        args.putInt("AVAILABLE_VISIT_TASK_COUNT", availableVisitTaskCount);
        args.putString(CATALOGUE_DESC, catalogueDesc);
        args.putSerializable("PARENT_TASK_GUID", parentTaskGuid);
        AddCodedTaskFragment fragment = new AddCodedTaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on each emitted form response, so it needs formResponseCache already set in
     * onCreateView.
     */
    private void displayOptions(FormResponse formResponse) {
        formResponseCache.setFormResponse(formResponse);

        // get(0) needs at least one question and throws on an empty list. The returned key is
        // handed to both the editor view model and the child fragment so both address the same
        // cached element.
        UUID elementResponseCacheKey = formResponseCache.setAccessedElementResponse(formResponse.getQuestions().get(0));
        // The editor view model is obtained with this fragment as owner, then set up for the
        // ADD_TASK cache and the visit's catalogue.
        elementEditorViewModel = ViewModelFactory.getViewModel(this, CatalogueEditorViewModel.class);
        elementEditorViewModel.setup(elementResponseCacheKey, FormResponseCacheType.ADD_TASK, viewModel.getVisit().getCatalogueId().toString());

        Bundle args = new Bundle();
        // The child's title is the catalogue description this fragment was created with.
        args.putString("TITLE", this.getArguments().getString(CATALOGUE_DESC));
        args.putSerializable("ELEMENT_RESPONSE_CACHE_KEY", elementResponseCacheKey);
        args.putSerializable("LIST_REFERENCE", viewModel.getVisit().getCatalogueId());
        args.putSerializable("FORM_RESPONSE_CACHE_TYPE_KEY", FormResponseCacheType.ADD_TASK);

        CatalogueItemSelectionFragment catalogueItemSelectionFragment = CatalogueItemSelectionFragment.createInstance(args);

        // replace swaps out any selection fragment from an earlier response, so only one is shown
        // at a time.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.containerFragment, catalogueItemSelectionFragment, CatalogueItemSelectionFragment.TAG)
                .commit();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.visit_task_capture_fragment, container, false);

        viewModel = ViewModelFactory.getViewModel(this, AddCodedTaskViewModel.class);
        viewModel.setup((UUID)getArguments().getSerializable("VISIT_GUID"), (UUID)getArguments().getSerializable("PARENT_TASK_GUID"), getArguments().getString(CATALOGUE_DESC));

        viewModel.getElementResponse().observe(getViewLifecycleOwner(), formResponse -> displayOptions(formResponse));

        // The parent fragment is cast to DialogFragment, so this fragment must be hosted inside
        // one or the close handler fails.
        viewModel.getOnClose().observe(getViewLifecycleOwner(), aVoid -> {
            ((DialogFragment) getParentFragment()).dismiss();
        });

        // An error is shown as the exceeded-task-limit dialog and does not close the screen.
        viewModel.getOnError().observe(getViewLifecycleOwner(), aVoid -> {
            ExceededTaskLimitDialogFragment.getInstance()
                    .showSafely(this, ExceededTaskLimitDialogFragment.TAG);
        });

        binding.setViewModel(viewModel);
        // setHasOptionsMenu makes the fragment take part in menu creation; onCreateOptionsMenu
        // here only defers to the base class.
        setHasOptionsMenu(true);

        // Initialise the response cache
        formResponseCache = FormResponseCacheManager.getFormResponseCache(FormResponseCacheType.ADD_TASK);

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
