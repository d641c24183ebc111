/*
 * Drives a paged form for one task of a visit and ends in booking a follow-up slot. onCreateView
 * resolves the visit UUID, sets up the view model and observes it. Each refreshed form response
 * detaches listeners from the old pages, clears them, builds a new Navigator over the form and its
 * questions with this fragment as the IFormFillView, and steps forward. The IFormFillView
 * callbacks clear, tryRender, render and display maintain `pages`, whose concatenation feeds the
 * list adapter. Answer changes arrive in changed and can re-run navigation to reveal conditional
 * questions, and the capture button validates the form before opening slot selection through
 * IFollowUpWizard.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.databinding.FollowUpFormCaptureBinding;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.IAnswerChangedListener;
import com.lanlevia.forms.core.IFormFillView;
import com.lanlevia.forms.core.IQuestionChangedListener;
import com.lanlevia.forms.core.NavigationDirection;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.core.Position;
import com.lanlevia.forms.core.ScoreElement;
import com.lanlevia.forms.core.service.PropertyElementMapper;
import com.lanlevia.forms.core.service.ValidationNavigator;
import com.lanlevia.forms.ui.CaptureFragmentAdapter;
import com.lanlevia.forms.ui.IElementView;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.TaskClosed;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.FollowUpFormCaptureViewModel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

public class FollowUpFormCaptureFragment extends Fragment implements IFormFillView, IAnswerChangedListener, IQuestionChangedListener {

    private static final String TAG = UIUtils.generateTag(FollowUpFormCaptureFragment.class);

    private FragmentManager fragmentManager;

    /**
     * Each inner list is one page of rendered responses in navigation order. getResponses flattens
     * them for the adapter and for removing listeners.
     */
    private final List<List<ElementResponse>>  pages = new ArrayList<>();
    /**
     * Points at one entry of pages. clear(Forward) sets it to a new page and clear(Back) moves it
     * to the previous one; tryRender appends to it.
     */
    private List<ElementResponse> currentPage;

    private Navigator navigator;
    private ValidationNavigator validationNavigator;

    private UUID currentVisitGuid;
    private static final String ACTIONBAR_TITLE_KEY = "ACTIONBAR_TITLE";

    private String actionBarTitle;
    private CaptureFragmentAdapter adapter;
    private FollowUpFormCaptureBinding binding;
    private FollowUpFormCaptureViewModel viewModel;
    private ContactBannerViewModel contactBannerViewModel;

    /**
     * Stores the UUIDs under the same keys the activity intent uses. onCreateView reads VISIT_GUID
     * from here, while the visit observer and the submit handler read TASK_GUID.
     */
    public static FollowUpFormCaptureFragment createFragment(UUID visitGuid, UUID taskGuid){
        final Bundle args = new Bundle();
        args.putSerializable("VISIT_GUID",visitGuid);
        args.putSerializable("TASK_GUID",taskGuid);
        FollowUpFormCaptureFragment fragment = new FollowUpFormCaptureFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The manager is kept so the visit-updated dialog can be shown later from an observer. The
        // submit handler stops before slot selection while it is null.
        fragmentManager = getParentFragmentManager();

        // On first creation there is nothing to restore, and the visit UUID is resolved in
        // onCreateView instead.
        if (savedInstanceState == null) {
            return;
        }

        currentVisitGuid = (UUID) savedInstanceState
                .getSerializable("VISIT_GUID");

        actionBarTitle = savedInstanceState.getString(ACTIONBAR_TITLE_KEY);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // The activity intent is read only on first creation. The arguments then override it
        // whenever they hold VISIT_GUID, so a value restored in onCreate survives only if the
        // arguments lack that key.
        if (savedInstanceState == null && getActivity() != null) {
            currentVisitGuid = (UUID) getActivity().getIntent().getSerializableExtra("VISIT_GUID");
        }

        if (getArguments() != null && getArguments().containsKey("VISIT_GUID")) {
            currentVisitGuid = (UUID)getArguments().getSerializable("VISIT_GUID");
        }

        contactBannerViewModel = ViewModelProviders.of(getActivity()).get(ContactBannerViewModel.class);

        viewModel = ViewModelFactory.getViewModel(this, FollowUpFormCaptureViewModel.class);
        viewModel.setup(currentVisitGuid);
        // Every new form response rebuilds the adapter contents and all navigation state from
        // scratch.
        viewModel.getOnRefreshFormResponse().observe(getViewLifecycleOwner(), formResponse -> {
            adapter.setElements(formResponse.getQuestions());
            adapter.notifyDataSetChanged();

            // Listeners come off the old pages before pages is cleared. Otherwise old answers
            // would keep calling changed on this fragment and would search pages that no longer
            // hold them.
            for (ElementResponse response : getResponses()) {
                response.getAnswer().removeChangeListener(this);
                response.removeDependencyChangeListener();
            }
            pages.clear();
            navigator = new Navigator(viewModel.getOnRefreshFormResponse().getValue().getForm(), viewModel.getOnRefreshFormResponse().getValue().getQuestions(), this);
            validationNavigator = new ValidationNavigator();
            // This steps through the form without auto-answering property questions, and stops
            // where forward finds a blocking conditional element.
            forward(false);
        });
        viewModel.getOnRefreshElementResponse().observe(getViewLifecycleOwner(), elementResponse -> {
            // The single element is registered by reference before the adapter is notified, the
            // same pattern used for property-mapped and question-text changes.
            adapter.addRefreshElementRef(elementResponse.getElement().getIdentity().getReference());
            adapter.notifyDataSetChanged();
        });
        viewModel.getOnAppointmentBooked().observe(getViewLifecycleOwner(), appointmentBooked -> {
            getActivity().finish();
        });
        viewModel.getVisit().observe(getViewLifecycleOwner(), visit -> {
            // The action-bar title is the description of the task whose UUID arrived as TASK_GUID,
            // looked up in the visit's task list.
            actionBarTitle = visit.getTasks().find((UUID)getArguments().get("TASK_GUID")).getDescription();
            refreshActionBarTitle();

            contactBannerViewModel.setVisit(visit);
        });

        viewModel.onVisitUpdated().observe(getViewLifecycleOwner(), updatedVisit -> {
            // A null update closes the screen. Otherwise a dialog shows the visit's reference in
            // the formatted title and message.
            if(updatedVisit == null) {
                getActivity().finish();
                return;
            }
            String message = String.format(getString
                    (R.string.visit_updated_message), FormatterHolder.formatFull(), updatedVisit.getReference() );
            VisitUpdatedDialogFragment dialog = VisitUpdatedDialogFragment
                    .getInstance(String.format(getString
                            (R.string.visit_updated_title), FormatterHolder.formatFull()), message);

            dialog.show(fragmentManager, VisitUpdatedDialogFragment.TAG);
        });

        binding = DataBindingUtil.inflate(inflater, R.layout.follow_up_form_capture, container, false);
        binding.setContactBannerViewModel(contactBannerViewModel);

        binding.captureList.setOnItemClickListener(onItemClickListener);
        binding.captureList.setDividerHeight(0);

        // The observers above use this adapter. They are bound to the view lifecycle owner, so
        // LiveData delivers values to them only after that owner has started, which is after this
        // assignment.
        adapter = new CaptureFragmentAdapter(getActivity(), null, this, viewModel.getFormResponseCache());
        binding.captureList.setAdapter(adapter);

        final View captureImageView = binding.captureImage;
        captureImageView.setVisibility(View.VISIBLE);
        // Tapping the capture image runs onSubmitFormFabClick, which validates the form or moves
        // on to slot selection.
        captureImageView.setOnClickListener(this::onSubmitFormFabClick);
        UIUtils.animateShow(captureImageView, true, true);

        return binding.getRoot();
    }

    /**
     * Taps are ignored while the form response cache reports it is busy. Otherwise the tapped
     * position is recorded before the element view handles the selection.
     */
    private final AdapterView.OnItemClickListener onItemClickListener = (parent, view, position, id) -> {
        final IElementView element = (IElementView) view.getTag();
        if (element != null && !viewModel.getFormResponseCache().isBusy()) {
            getListScrollPosition().setSelectedPosition(position);
            element.select(getBaseActivity());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This detaches from every answer still held in pages, so none of them keeps a reference
        // to this fragment.
        for (ElementResponse response : getResponses()) {
            response.getAnswer().removeChangeListener(this);
            response.removeDependencyChangeListener();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        eventAggregator.publish(TaskClosed.class, new TaskClosed());
    }

    private void onSubmitFormFabClick(View view) {
        // validationNavigator is set only after the first form response arrives, so taps before
        // then do nothing.
        if (validationNavigator == null) {
            return;
        }
        List<ElementResponse> invalidElements = validationNavigator.validate(viewModel.getOnRefreshFormResponse().getValue());

        if (invalidElements.size() > 0) {
            adapter.notifyDataSetChanged();
            // Scrolls to the first invalid element using its index in the form's full question
            // list. For example, if the first invalid question is at index 7, the list selection
            // becomes 7.
            binding.captureList.setSelection(viewModel.getOnRefreshFormResponse().getValue().getQuestions().indexOf(invalidElements.get(0)));
        } else {
            if (fragmentManager == null) {
                return;
            }

            // Slot selection gets the current visit value and the TASK_GUID argument, and is
            // placed into the activity's follow-up container.
            final IFollowUpWizard wizard = ServiceLocator.getDefault().getInstance(IFollowUpWizard.class);
            wizard.showSlotSelection(R.id.followUpActivity, this, viewModel.getVisit().getValue(), (UUID)getArguments().getSerializable("TASK_GUID"));
        }
    }

    @Override
    public boolean tryRender(ElementResponse element) {
        // Adds the element to the page opened by the last clear(Forward) and subscribes to its
        // answer and question-text changes. It accepts every element.
        currentPage.add(element);

        element.getAnswer().addChangeListener(this);
        element.setQuestionListener(this);

        return true;
    }

    @Override
    public void clear(NavigationDirection navigationDirection) {
        // Forward appends a new empty page and makes it current. Back moves to the previous page
        // only when one exists: index 2 becomes 1, while index 0, or a current page not found
        // (-1), stays put.
        if (navigationDirection.equals(NavigationDirection.Forward)) {
            currentPage = new ArrayList<>();
            pages.add(currentPage);

        } else if (navigationDirection.equals(NavigationDirection.Back)) {
            int index = pages.indexOf(currentPage);
            if (index > 0) {
                currentPage = pages.get(--index);
            }
        }
    }

    @Override
    public void display(EnumSet<Position> position) {
        if (adapter != null) {
            // The adapter can still be null when navigation starts before onCreateView has created
            // it.
            adapter.setElements(getResponses());
        }
    }

    /**
     * Event handler to process condition met notifications from the form engine
     * raised as result of a user answering a question.
     */
    private void doConditionAnswered(ElementResponse response) {
        // Conditions on questions that were not asked do not trigger re-navigation.
        if (!response.getAsked()) {
            return;
        }

        // Step back until the answered response is on the current page
        while (navigator.isEof() || !navigator.getCurrentResponses().contains(response)) {
            navigator.back();
        }
        // step forward to reveal the condition element
        forward(true);
    }

    /**
     * Move the form forward until the last element
     */
    private void forward(final boolean autoAnswerPropertyQuestions) {
        // Steps one page at a time while the navigator still has current responses. It returns
        // early when the last response on the current page is null, or when that response has
        // conditions, no answer value and no unanswered condition.
        do {
            if (navigator.getCurrentResponses() != null) {
                ElementResponse element = navigator.getCurrentResponses().get(navigator.getCurrentResponses().size() - 1);
                if (element == null || element.getElement().hasConditions() && !element.getAnswer().getHasValue() && !element.getElement().hasUnansweredCondition()) {
                    return;
                }
            }
            navigator.forward(autoAnswerPropertyQuestions);
        } while (navigator.getCurrentResponses() != null);
    }

    @Override
    public void render(List<ElementResponse> newPage) {
        int index = pages.indexOf(currentPage);
        // When currentPage is not the last page, only the page directly after it is dropped. For
        // example, with three pages and current at index 0, the page at index 1 is removed and the
        // old third page becomes index 1.
        if (index < (pages.size() - 1)) {
            // discard the page following the current one and stop listening to its answers
            List<ElementResponse> removePage = pages.get(++index);
            pages.remove(removePage);

            for (final ElementResponse response : removePage) {
                response.getAnswer().removeChangeListener(this);
                response.removeDependencyChangeListener();
            }
        }
    }

    @Override
    public List<ElementResponse> getResponses() {
        // Builds a fresh concatenation of all pages in order on each call, and an empty pages list
        // yields an empty list.
        List<ElementResponse> responses = new ArrayList<>();
        for (List<ElementResponse> page : pages) {
            responses.addAll(page);
        }
        return responses;
    }

    private void refreshActionBarTitle() {
        // The title is applied only while a base activity is attached. Otherwise the stored title
        // is simply kept.
        if (getBaseActivity() == null) {
            return;
        }
        getBaseActivity().setActionbarTitle(actionBarTitle, false);
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is routed to the activity's back handling and reported as consumed.
            requireActivity().onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public void changed(IAnswer answer) {
        ElementResponse element = null;
        // Finds the response that owns this answer by reference identity. If several match, the
        // last one wins, and an answer not on any page is ignored.
        for (ElementResponse response : getResponses()) {
            if (response.getAnswer() == answer) {
                element = response;
            }
        }

        if (element == null) {
            return;
        }

        // Conditional elements re-run navigation, while score elements only need a redraw.
        // runOnUiThread posts that redraw, or runs it at once when already on the UI thread.
        if (element.getElement().hasConditions()) {
            doConditionAnswered(element);
        } else if (element.getElement() instanceof ScoreElement
                && adapter != null) {
            getActivity().runOnUiThread(notifyDataChangeRunnable);
        }

        // Every element that PropertyElementMapper maps from this one is marked for refresh, and
        // then the adapter is notified once.
        final List<ElementResponse> propertyMappedFormElementResponses = PropertyElementMapper.mapElement(element);
        if (propertyMappedFormElementResponses.size() > 0) {
            for (ElementResponse mappedPropertyElement : propertyMappedFormElementResponses) {
                adapter.addRefreshElementRef(mappedPropertyElement.getElement().getIdentity().getReference());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void questionTextChanged(ElementResponse subjectResponse) {
        adapter.addRefreshElementRef(subjectResponse.getElement().getIdentity().getReference());
        adapter.notifyDataSetChanged();
    }

    /**
     * Kept as a field so each score change reuses one Runnable instead of allocating a new one.
     */
    private final Runnable notifyDataChangeRunnable = new Runnable() {

        @Override
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public ListView getListViewForScrolling() {
        return binding.captureList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These two values are read back in onCreate after recreation.
        outState.putSerializable("VISIT_GUID", currentVisitGuid);
        outState.putString(ACTIONBAR_TITLE_KEY, actionBarTitle);
    }
}
