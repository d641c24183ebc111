/*
 * Shows one catalogue item's questions as a list and keeps that list in step with the answers. In
 * onViewCreated a Navigator is built over the view model's element response, with this fragment as
 * its view. Through the IFormFillView callbacks the fragment keeps pages: clear opens a page or
 * steps back one, tryRender fills the current page and subscribes to each response, and render
 * drops the page after the current one. getResponses flattens all pages and display hands that
 * list to the adapter. Answering a conditional question re-runs navigation from that question, and
 * the select and back buttons save through the view model and close the screen.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.lanlevia.R;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.databinding.CatalogueItemDetailFragmentBinding;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.IAnswerChangedListener;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.IFormFillView;
import com.lanlevia.forms.core.IQuestionChangedListener;
import com.lanlevia.forms.core.NavigationDirection;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.core.Position;
import com.lanlevia.forms.core.ScoreElement;
import com.lanlevia.forms.core.service.PropertyElementMapper;
import com.lanlevia.forms.core.ui.FormResponseCacheManager;
import com.lanlevia.forms.core.ui.FormResponseCacheType;
import com.lanlevia.forms.core.ui.IFormResponseCache;
import com.lanlevia.forms.ui.viewmodels.CatalogueItemDetailViewModel;
import com.lanlevia.shell.ui.ViewModelFactory;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public class CatalogueItemDetailFragment extends Fragment implements IFormFillView, IAnswerChangedListener, IQuestionChangedListener {
    public final static String TAG = UIUtils.generateTag(CatalogueItemDetailFragment.class);
    private CaptureFragmentAdapter adapter;
    private CatalogueItemDetailFragmentBinding binding;
    private Navigator navigator;
    /**
     * One list of responses per forward navigation step, in order; the list view shows all of them
     * concatenated, and currentPage is null until the first Forward clear.
     */
    private final List<List<ElementResponse>> pages = new ArrayList<>();
    private List<ElementResponse> currentPage;
    private IFormResponseCache cache;
    private CatalogueItemDetailViewModel viewModel;

    public CatalogueItemDetailFragment() {
    }

    public static CatalogueItemDetailFragment createInstance(Bundle arguments) {
        CatalogueItemDetailFragment catalogItemFragment = new CatalogueItemDetailFragment();

        catalogItemFragment.setArguments(arguments);
        return catalogItemFragment;
    }

    /**
     * Unasked responses are ignored. Otherwise the navigator steps back until its current page
     * holds the changed response, then replays forward with afterQuestionAnswered set, so every
     * step after the condition is recomputed from the new answer.
     */
    private void doConditionAnswered(ElementResponse elementResponse) {
        if (!elementResponse.getAsked()) {
            return;
        }

        // The isEof test comes first so that a navigator sitting past the end always steps back
        // before the contains check runs.
        while (navigator.isEof() || !navigator.getCurrentResponses().contains(elementResponse)) {
            navigator.back();
        }
        forward(true);
    }

    /**
     * Advances until the navigator has no current responses, but stops early when the last
     * response on the current page is null, or is a conditional question with no answer and no
     * unanswered condition of its own, so later pages wait for that answer. On the first pass a
     * null current page skips the check and advances once.
     */
    private void forward(boolean afterQuestionAnswered) {
        do {
            if (navigator.getCurrentResponses() != null) {
                ElementResponse lastResponse = navigator.getCurrentResponses().get(navigator.getCurrentResponses().size() - 1);

                if (lastResponse == null || (lastResponse.getElement().hasConditions() && !lastResponse.getAnswer().getHasValue() && !lastResponse.getElement().hasUnansweredCondition())) {
                    break;
                }
            }
            navigator.forward(afterQuestionAnswered);
        }
        while (navigator.getCurrentResponses() != null);
    }

    /**
     * Matches the changed answer by identity across all pages; when several responses match the
     * last one wins, and an answer on no page is ignored.
     */
    @Override
    public void changed(IAnswer answer) {
        ElementResponse changedResponse = null;

        for (ElementResponse response : getResponses()) {
            if (response.getAnswer() == answer) {
                changedResponse = response;
            }
        }

        if (changedResponse == null) return;

        if (changedResponse.getElement().hasConditions()) {
            doConditionAnswered(changedResponse);
        } else if (changedResponse.getElement() instanceof ScoreElement) {
            if (adapter != null) {
                getActivity().runOnUiThread(notifyDataChangeRunnable);
            }
        }

        // Whatever kind of element changed, any property elements mapped from it are marked by
        // reference and redrawn together with one notify.
        List<ElementResponse> propertyElements = PropertyElementMapper.mapElement(changedResponse);
        if (propertyElements.size() > 0) {
            for (ElementResponse element : propertyElements) {
                adapter.addRefreshElementRef(element.getElement().getIdentity().getReference());
            }

            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clear(NavigationDirection navigationDirection) {
        // Forward opens an empty page for tryRender to fill. Back only moves currentPage to the
        // previous page and keeps the later pages for render to discard; at index 0 currentPage
        // stays where it is.
        if (navigationDirection.equals(NavigationDirection.Forward)){
            currentPage = new ArrayList<>();
            pages.add(currentPage);
        }else if(navigationDirection.equals(NavigationDirection.Back)){
            int index = pages.indexOf(currentPage);
            if(index > 0){
                currentPage = pages.get(index-1);
            }
        }
    }

    @Override
    public void display(EnumSet<Position> positions) {
        if (adapter != null) {
            adapter.setElements(getResponses());
        }
    }

    @Override
    public ListView getListViewForScrolling() {
        return binding.itemList;
    }

    @Override
    public List<ElementResponse> getResponses() {
        List<ElementResponse> responses = new ArrayList<>();

        for (List<ElementResponse> pageResponses : pages) {
            responses.addAll(pageResponses);
        }

        return responses;
    }

    /**
     * Rows without an IElementView tag are ignored, and so are all clicks while the cache is busy;
     * otherwise the clicked position is recorded before the element opens.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
        IElementView elementView = (IElementView) view.getTag();
        if (elementView == null || cache.isBusy()) {
            return;
        }
        getListScrollPosition().setSelectedPosition(position);
        elementView.select(getBaseActivity());
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewModel = ViewModelFactory.getViewModel(getParentFragment(), CatalogueItemDetailViewModel.class);
        // Each key comes from the arguments; a missing one is passed to setup as null.
        viewModel.setup((UUID)getArguments().getSerializable("ELEMENT_RESPONSE_CACHE_KEY"),
                        (UUID)getArguments().getSerializable("GROUP_RESPONSE_CACHE_KEY"),
                        (FormResponseCacheType)getArguments().getSerializable("FORM_RESPONSE_CACHE_TYPE_KEY"));

        // Each refresh event marks one element by its reference and redraws the list.
        viewModel.getOnRefresh().observe(getViewLifecycleOwner(), elementResponse -> {
            adapter.addRefreshElementRef(elementResponse.getElement().getIdentity().getReference());
            adapter.notifyDataSetChanged();
        });

        binding = DataBindingUtil.inflate(inflater, R.layout.catalogue_item_detail_fragment, container, false);
        binding.itemList.setOnItemClickListener(onItemClickListener);
        binding.itemList.setDividerHeight(0);
        cache = FormResponseCacheManager.getFormResponseCache((FormResponseCacheType)getArguments().getSerializable("FORM_RESPONSE_CACHE_TYPE_KEY"));
        // The controller is looked up by CONTROLLER_TAG in the activity's manager first, then in
        // the manager above the parent fragment; if neither has it, the adapter receives null.
        CaptureFragmentBase controller = (CaptureFragmentBase)getActivity().getSupportFragmentManager().findFragmentByTag(getArguments().getString("CONTROLLER_TAG"));

        if (controller == null){
            controller = (CaptureFragmentBase)getParentFragment().getParentFragmentManager().findFragmentByTag(getArguments().getString("CONTROLLER_TAG"));
        }

        adapter = new CaptureFragmentAdapter(getActivity(), controller, this, cache);

        binding.itemList.setAdapter(adapter);

        final View selectButton = binding.itemImage;
        selectButton.setVisibility(View.VISIBLE);
        selectButton.setOnClickListener(v -> {
                // If popBackStackImmediate() is false, the dialog is dismissed and the item saved. Otherwise the item
                // is added to the current list only when its reference key is absent, so an
                // existing entry is never replaced.
                if (!getParentFragmentManager().popBackStackImmediate()) {
                    ((DialogFragment) getParentFragment()).dismiss();
                    viewModel.save();
                } else {
                    if (viewModel.getCurrentCatalogueItemList() != null && !viewModel.getCurrentCatalogueItemList().containsKey(getArguments().getString("CATALOG_LIST_ITEM_REFERENCE"))){
                        CatalogueElementResponses elementResponses = new CatalogueElementResponses();
                        elementResponses.setResponse(viewModel.getElementResponse());

                        viewModel.getCurrentCatalogueItemList().put(getArguments().getString("CATALOG_LIST_ITEM_REFERENCE"), elementResponses);
                    }
                }

        });
        UIUtils.animateShow(selectButton, true, true);

        // The binding's fragmentRoot view is used as a Toolbar, so the layout must declare it as
        // one.
        Toolbar toolbar = (Toolbar) binding.fragmentRoot;

        toolbar.setTitle(getArguments().getString("TITLE"));
        toolbar.setNavigationIcon(R.drawable.ic_webview_back_button);
        // Back saves only when OPENING_CATALOGUE_ITEM is true (default false). It then pops the
        // parent's back stack, or dismisses the hosting dialog when nothing could be popped.
        toolbar.setNavigationOnClickListener(v -> {
            if (getArguments().getBoolean("OPENING_CATALOGUE_ITEM", false)){
                viewModel.save();
            }

            if (!getParentFragmentManager().popBackStackImmediate()) {
                ((DialogFragment) getParentFragment()).dismiss();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // pages are not cleared here, so every response still listed is unsubscribed, and none of
        // them keeps calling back into a destroyed fragment.
        for (ElementResponse response : this.getResponses()) {
            response.getAnswer().removeChangeListener(this);
            response.removeDependencyChangeListener();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // pages is a field and outlives the view. Listeners from the previous view are removed and
        // the pages emptied before a new Navigator replays the item from its first page.
        for (ElementResponse response : getResponses()) {
            response.getAnswer().removeChangeListener(this);
            response.removeDependencyChangeListener();
        }
        pages.clear();
        // The view model's element must implement IElementContainer, or this cast throws.
        navigator = new Navigator((IElementContainer) viewModel.getElementResponse().getElement(), viewModel.getElementResponse().getQuestions(), this);
        forward(false);
    }

    /**
     * Posted through runOnUiThread from changed() when a score element changes; it redraws the
     * whole list.
     */
    private final Runnable notifyDataChangeRunnable = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void questionTextChanged(ElementResponse questionElementResponse) {
        adapter.addRefreshElementRef(questionElementResponse.getElement().getIdentity().getReference());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void render(List<ElementResponse> responses) {
        int thisPageIndex = pages.indexOf(currentPage);
        if(thisPageIndex < pages.size() - 1){
            List<ElementResponse> pageToRemove = pages.get(thisPageIndex+1);
            pages.remove(pageToRemove);

            for (ElementResponse response : pageToRemove) {
                response.getAnswer().removeChangeListener(this);
                response.removeDependencyChangeListener();
            }
        }
    }

    @Override
    public boolean tryRender(ElementResponse response) {
        currentPage.add(response);

        response.getAnswer().addChangeListener(this);
        response.setQuestionListener(this);
        return true;
    }
}
