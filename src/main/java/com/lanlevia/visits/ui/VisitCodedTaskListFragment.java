/*
 * Shows the coded tasks of one visit in a filterable RecyclerView and routes taps on tasks, menu
 * items and the list header to dialogs or view-model calls. newInstance packs the visit id, title,
 * task limit and optional breadcrumb data into the arguments. onCreateView reads those arguments
 * and builds the binding and adapter, and onActivityCreated, which runs later, connects the view
 * model's LiveData to the adapter, the contact banner and the add-task dialog. The filter
 * selection panel is added as a back-stack entry named TAG and removed by popping that entry,
 * while the view model's filter-open and closing flags keep track of it when the fragment is
 * recreated. On tablets the fragment registers with the host activity as a touch listener, so a
 * tap outside the content frame closes the panel.
 */
package com.lanlevia.visits.ui;

import android.widget.RelativeLayout;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanlevia.R;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.databinding.VisitCodedTaskListFragmentBinding;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.visits.entities.Breadcrumb;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.FilterSelected;
import com.lanlevia.visits.service.task.OmitRemainingType;
import com.lanlevia.visits.ui.snippets.TextualSnippet;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.VisitCodedTaskListViewModel;

import java.util.List;
import java.util.Stack;
import java.util.UUID;

import auth.CanGoBackEvent;

public class VisitCodedTaskListFragment extends VisitFilterFragment implements VisitDetailActivity.VisitOnTouchListener {
    public static final String TAG = UIUtils.generateTag(VisitCodedTaskListFragment.class);
    /**
     * Bundle key for the task limit. The other argument keys are inline literals that must match
     * the reads in onCreateView and onActivityCreated.
     */
    private static final String VISIT_MAX_TASK_LIMIT = "VISIT_MAX_TASK_LIMIT";

    //region Private Members
    private VisitCodedTaskListFragmentBinding binding;
    private VisitCodedTaskListViewModel viewModel;
    private VisitDetailLayoutAdapter adapter;
    private UUID visitGuid;
    /**
     * Read from the arguments in onCreateView and passed to both the view model and the add-task
     * dialog. It stays 0 if no arguments were set.
     */
    private int visitTaskLimit;
    private MenuItem openFolioMenuItem;
    private FragmentManager fragmentManager;
    /**
     * Looked up by tag in onCreateView and again in updateFolioMenuItem. It is null when the
     * parent manager holds no folio fragment.
     */
    private FolioFragment folioFragment;
    private ContactBannerViewModel contactBannerViewModel;
    /**
     * Starts empty so that setActionbarTitle still gets a string when no arguments were supplied.
     */
    private String title = "";
    //endregion

    //region Factory Methods
    public static VisitCodedTaskListFragment newInstance(UUID visitGuid, String title, int maxTaskLimit, Stack<Breadcrumb> breadcrumbs, UUID parentTaskGuid) {
        VisitCodedTaskListFragment fragment = new VisitCodedTaskListFragment();

        Bundle args = new Bundle();
        args.putSerializable("VISIT_GUID", visitGuid);
        args.putSerializable("VISIT_TITLE", title);
        args.putSerializable(VISIT_MAX_TASK_LIMIT, maxTaskLimit);
        // The parent task id is stored only together with breadcrumbs, so for a root list the
        // add-task dialog receives null as its parent.
        if (breadcrumbs != null) {
            args.putSerializable("BREADCRUMB", breadcrumbs);
            args.putSerializable("PARENT_TASK_GUID", parentTaskGuid);
        }

        fragment.setArguments(args);
        return fragment;
    }
    //endregion

    //region Lifecycle
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // onActivityCreated runs after onCreateView, so visitGuid, visitTaskLimit and binding are
        // already set here.
        super.onActivityCreated(savedInstanceState);

        viewModel = ViewModelFactory.getViewModel(this, VisitCodedTaskListViewModel.class);
        contactBannerViewModel = ViewModelProviders.of(getBaseActivity()).get(ContactBannerViewModel.class);

        viewModel.setVisitTaskLimit(visitTaskLimit);
        // The list counts as root when the inherited breadcrumb stack is empty, and only then is
        // the contact banner bound below.
        viewModel.setFromRoot(breadcrumbStack.isEmpty());

        binding.setViewModel(viewModel);
        binding.setListenersContext(this);

        viewModel.getItems().observe(getViewLifecycleOwner(), coded -> adapter.updateSnippets(coded));
        viewModel.getVisit().observe(getViewLifecycleOwner(), visit -> onVisitLoaded(visit));
        // Each catalogue description emitted opens an add-task dialog for this visit, using the
        // task limit and the parent task id from the arguments.
        viewModel.getCatalogueDescription().observe(this, codeDescription -> {
            AddTaskDialogFragment.createInstance(visitGuid, visitTaskLimit, codeDescription, (UUID) getArguments().getSerializable("PARENT_TASK_GUID"))
                    .show(fragmentManager, AddTaskDialogFragment.TAG);
        });

        if (breadcrumbStack.isEmpty()) {
            binding.setBannerViewModel(contactBannerViewModel);
        }

        // A null state means this is the first creation, so the list is loaded. On recreation only
        // the stored filter text is applied again.
        if (savedInstanceState == null) {
            viewModel.loadCodedTaskList(visitGuid);
        } else {
            viewModel.filterSnippets(filterText);
        }

        // A close that was still fading out when the view was torn down is finished at once,
        // without animating again.
        if (viewModel.isClosingFilter()) {
            removeFilterContainer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.visit_coded_task_list_fragment, container, false);
        binding.setLifecycleOwner(this);

        contactBannerView = (RelativeLayout) binding.includedBinding.getRoot();

        adapter = new VisitDetailLayoutAdapter(this);
        binding.secondaryList.setAdapter(adapter);
        binding.secondaryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. A filter request that was deferred
                // during a scroll is applied as soon as scrolling stops.
                isScrolling = newState != 0;
                if (isFilteringDeferred && !isScrolling) {
                    setFilter(filterText);
                }
            }
        });

        Bundle args = getArguments();
        if (args != null) {
            visitGuid = (UUID) getArguments().getSerializable("VISIT_GUID");
            title = (String) args.getSerializable("VISIT_TITLE");
            visitTaskLimit = args.getInt(VISIT_MAX_TASK_LIMIT);
        }

        // Nested lists, where the breadcrumb stack is not empty, show breadcrumbs above the task
        // list, labelled with this list's title.
        if (!breadcrumbStack.isEmpty()) {
            setupBreadcrumbs(binding.taskList, title);
        }

        // On phones the fragment listens for FilterSelected to reset its filter state.
        // onDestroyView removes the same handler under the same condition, so subscribe and
        // unsubscribe stay paired.
        if (!UIUtils.isTablet(getContext())) {
            eventAggregator.subscribeDefault(FilterSelected.class, filterSelected);
        }

        fragmentManager = getParentFragmentManager();
        folioFragment = (FolioFragment) fragmentManager.findFragmentByTag(FolioFragment.TAG);

        getBaseActivity().setActionbarTitle(title);

        setHasOptionsMenu(true); //enables onCreateOptionsMenu to be called
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!UIUtils.isTablet(getContext())) {
            eventAggregator.unsubscribe(FilterSelected.class, filterSelected);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first keeps items from being duplicated when the host invalidates and rebuilds
        // the menu.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.visit_coded_task_list_options_menu, menu);
        MenuItem omitRemainingMenuItem = menu.findItem(R.id.visitCodedListOmitRemaining);
        openFolioMenuItem = menu.findItem(R.id.visitCodedListFolio);
        setupFilterView(menu.findItem(R.id.visitCodedListFilterTasks));

        // The menu can be created several times, so the old observer is dropped before a new one
        // binds visibility to the latest omit-remaining item.
        viewModel.getOmitRemainingMenuOptionVisible().removeObservers(VisitCodedTaskListFragment.this);
        viewModel.getOmitRemainingMenuOptionVisible().observe(VisitCodedTaskListFragment.this, omitRemainingMenuItem::setVisible);

        // The folio item is shown only while no text filter is active and the folio reports itself
        // visible.
        if (folioFragment != null && openFolioMenuItem != null) {
            openFolioMenuItem.setVisible(!isFiltering && folioFragment.isFolioVisible());
        }
        getBaseActivity().setActionbarTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.visitCodedListOmitRemaining) {
            promptOmitRemainingTasks();
            return true;
        } else if (item.getItemId() == R.id.visitCodedListFolio) {
            if (folioFragment != null) {
                folioFragment.openDrawer();
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) { // Up button pressed
            // Up first closes an active text filter. Only when no filter was closed does it act as
            // Back.
            if (!closeFilter()) {
                requireActivity().onBackPressed();
            }
            return true;
        } else if (item.getItemId() == R.id.filter) { // Filter menu icon pressed
            openFilterContainer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed in onStart and removed in onStop, so Back events are handled only while the
        // fragment is started.
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);

        // If the filter panel was open when the fragment stopped, tablets register the touch
        // listener again and the folio drawer is hidden again.
        if (!viewModel.isFilterOpen()) {
            return;
        }
        if (UIUtils.isTablet(getContext())) {
            ((VisitDetailActivity) getBaseActivity()).registerTouchListener(this);
        }
        folioFragment.hideDrawer();
    }

    @Override
    public void onStop() {
        super.onStop();
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
    }
    //endregion

    //region Event Handling
    private final MessageHandler<CanGoBackEvent> handleCanGoBack = canGoBack -> {
        // While the filter selection panel is on screen, Back is left for that panel to handle.
        if (UIUtils.isFragmentOnScreen(fragmentManager, FilterTasksSelectionFragment.TAG)) {
            return;
        }

        // An active text filter is closed first, and the event is marked handled so that later
        // handlers can see Back was consumed.
        if (!canGoBack.isHandled() && isFiltering) {
            closeFilter();
            canGoBack.setHandled(true);
        }
    };
    /**
     * FilterSelected only clears the filter-open and closing flags and shows the folio drawer.
     */
    private final MessageHandler<FilterSelected> filterSelected = filterSelected -> filterViewClosed();
    //endregion

    //region IVisitDetailListenersContext
    @Override
    public void onAddTaskClicked(View v) {
        // When the limit is reached, a warning dialog is shown instead of adding a task.
        if (viewModel.isTaskLimitReached()) {
            ExceededTaskLimitDialogFragment.getInstance().showSafely(this, ExceededTaskLimitDialogFragment.TAG);
        } else {
            viewModel.addNewTask();
        }
    }

    @Override
    public void onTaskClicked(Task task) {
        // Tasks whose dependency state is disabled ignore taps. Other tasks open a quantity dialog
        // for the current visit.
        if (!task.isTaskDependencyStateEnabled()) {
            return;
        }
        UpdateCodedTaskQuantityDialogFragment.getInstance(viewModel.getVisit().getValue(), task)
                .showSafely(this, UpdateCodedTaskQuantityDialogFragment.TAG);
    }

    @Override
    public boolean onTaskLongClicked(Task task) {
        // Returning false leaves the long press unconsumed. Once past these checks the press is
        // consumed even if the options dialog has nothing to show.
        if (!task.isTaskDependencyStateEnabled() || !isResumed()) {
            return false;
        }
        // Omitted form and asset tasks offer no long-press options.
        if ((task.getTaskType().equals(TaskType.Form) || task.getTaskType().equals(TaskType.Asset)) && task.getStatus().equals(TaskStatus.Omitted)) {
            return false;
        }
        TaskOptionDialogFragment dialogFragment = new TaskOptionDialogFragment();
        dialogFragment.setup(viewModel.getVisit().getValue(), task);
        if (dialogFragment.hasOptions()) {
            dialogFragment.show(fragmentManager, null);
        }
        return true;
    }

    @Override
    public void onToggleTaskClicked(Task task) {
        if (!task.isTaskDependencyStateEnabled() || !isResumed()) {
            return;
        }
        // Deleted and submitted tasks cannot be toggled.
        if (task.getStatus() == TaskStatus.Deleted || task.getStatus() == TaskStatus.Submitted) {
            return;
        }
        viewModel.toggleTask(task);
    }

    /**
     * The remaining listener callbacks do nothing for this list.
     */
    @Override
    public void onTextualSnippetClicked(TextualSnippet snippet) {
        //NOP
    }

    @Override
    public void onLinkClicked(View link) {
        //NOP
    }

    @Override
    public void onEmailClicked(View email) {
        //NOP
    }

    @Override
    public void onCallClicked(View phoneNumber) {
        //NOP
    }

    @Override
    public void onVisitMapClicked() {
        //NOP
    }

    @Override
    public void onSpecialInstructionsClicked(View instructions) {
        //NOP
    }
    //endregion

    private void onVisitLoaded(@Nullable Visit visit) {
        contactBannerViewModel.setVisit(visit);
    }

    private void promptOmitRemainingTasks() {
        List<Task> tasks = viewModel.getVisit().getValue().getTasks();
        if (tasks == null) {
            return;
        }

        // Counts the coded tasks that are still NotDone or InProgress. For example, three NotDone
        // coded tasks, one InProgress coded task, one Omitted coded task and two NotDone form
        // tasks give a count of 4.
        int tasksOutstanding = 0;
        for (Task visitTask : tasks) {
            if (visitTask.getTaskType() == TaskType.Coded && (visitTask.getStatus() == TaskStatus.NotDone || visitTask.getStatus() == TaskStatus.InProgress)) {
                tasksOutstanding++;
            }
        }

        // Both plural strings are chosen by that count and then filled into the message template.
        String outstandingNum = getBaseActivity().getResources().getQuantityString(R.plurals.visit_omit_remaining_outstanding_num, tasksOutstanding, tasksOutstanding);
        String outstandingEnd = getBaseActivity().getResources().getQuantityString(R.plurals.visit_omit_remaining_outstanding_end, tasksOutstanding, tasksOutstanding);
        String message = String.format(SettingsHolder.getSettings().getString(R.string.visit_omit_remaining_message_outstanding), outstandingNum, outstandingEnd);

        // OmitRemainingType.Coded limits the prompt to coded tasks of this visit.
        OmitRemainingTasksPromptDialogFragment.getInstance(viewModel.getVisit().getValue().getGuid(), null, message, OmitRemainingType.Coded)
                .showSafely(this, OmitRemainingTasksPromptDialogFragment.TAG);
    }

    private void openFilterContainer() {
        FilterTasksSelectionFragment filterTasksSelectionFragment = FilterTasksSelectionFragment.createInstance(
                viewModel.getAllFilterValues(),
                viewModel.getSelectedFilterValues(),
                viewModel.getHideCompletedTasks());

        // Naming the back-stack entry TAG lets removeFilterContainer pop exactly this panel along
        // with anything above it.
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .addToBackStack(TAG);
        // The open flag is set before the commit, so a recreation sees the panel as open.
        viewModel.setFilterOpen(true);
        // On tablets the panel is laid over filterContainer with a slide-down and fade, the
        // fragment registers for touches so a tap outside closes it, and the folio drawer is
        // closed. On phones the panel goes into the detail container with horizontal slides.
        if (UIUtils.isTablet(getActivity())) {
            transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.alpha_fade_out_500, R.anim.slide_in_down, R.anim.alpha_fade_out_500)
                    .add(R.id.filterContainer, filterTasksSelectionFragment, FilterTasksSelectionFragment.TAG);
            ((VisitDetailActivity) getBaseActivity()).registerTouchListener(this);
            folioFragment.closeDrawer();
        } else {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .add(R.id.visitHomeActivityDetailFragment, filterTasksSelectionFragment, FilterTasksSelectionFragment.TAG);
        }
        transaction.commit();
    }

    private boolean closeFilterContainer() {
        // Returns false when no panel is on screen, so the touch or the caller carries on
        // normally.
        if (!UIUtils.isFragmentOnScreen(fragmentManager, FilterTasksSelectionFragment.TAG)) {
            return false;
        }
        ((VisitDetailActivity) getBaseActivity()).unregisterTouchListener();

        // The content frame fades out, and the panel is removed only when the fade ends.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_fade_out_500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    removeFilterContainer();
                } catch (Exception e) {
                    //Do nothing
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The closing flag lets onActivityCreated finish the removal if the view is recreated
        // before the fade ends.
        viewModel.setClosingFilter(true);
        binding.contentFrame.startAnimation(animation);
        return true;
    }

    private void removeFilterContainer() {
        // Pops the TAG entry inclusively, which removes the panel added in openFilterContainer.
        fragmentManager.popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((VisitDetailActivity) getBaseActivity()).unregisterTouchListener();
        filterViewClosed();
    }

    /**
     * Clears both view-model filter flags and shows the folio drawer. It is reached both from the
     * panel removal and from FilterSelected.
     */
    private void filterViewClosed() {
        viewModel.setClosingFilter(false);
        viewModel.setFilterOpen(false);
        folioFragment.showDrawer();
    }

    private void updateFolioMenuItem() {
        // The folio fragment is looked up again because it may have been added after onCreateView.
        folioFragment = (FolioFragment) fragmentManager.findFragmentByTag(FolioFragment.TAG);
        if (folioFragment != null && openFolioMenuItem != null) {
            openFolioMenuItem.setVisible(!isFiltering && folioFragment.isFolioVisible());
        }
    }

    @Override
    public void onFilterClick() {
        super.onFilterClick();
        updateFolioMenuItem();
    }

    @Override
    public void onFilterClose() {
        super.onFilterClose();
        updateFolioMenuItem();
    }

    @Override
    protected void setupFilterView(MenuItem filterMenuItem) {
        super.setupFilterView(filterMenuItem);

        // If a text filter was active, for example after recreation, the search view is reopened
        // at full width with the stored query submitted.
        if (!isFiltering) {
            return;
        }

        filterView.setMaxWidth(Integer.MAX_VALUE);
        filterView.setIconified(false);
        filterMenuItem.expandActionView();
        filterView.setQuery(filterText, true);
    }

    // A touch-down above or left of the content frame closes the filter container
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only touch-down events are examined, and every other event goes on to the activity.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        int[] location = new int[2];
        binding.contentFrame.getLocationInWindow(location);
        // location holds the frame's window coordinates. With the frame at (200, 120), a touch at
        // (150, 300) has x below 200 and closes the panel, while a touch at (250, 130) passes
        // through.
        if (ev.getX() < location[0] || ev.getY() < location[1]) {
            return closeFilterContainer();
        }
        return false;
    }

    @Override
    public void onTaskHeaderClicked (View v){
        // A header tap switches whether completed tasks are included in the list.
        viewModel.toggleIncludeCompleted();
    }

    @Override
    protected void setFilter(@Nullable final String filterText) {
        // A direct call cancels any deferral set by the scroll listener. It then stores the text
        // for reuse on recreation and filters the snippets.
        isFilteringDeferred = false;

        this.filterText = filterText;
        viewModel.filterSnippets(this.filterText);
    }
}
