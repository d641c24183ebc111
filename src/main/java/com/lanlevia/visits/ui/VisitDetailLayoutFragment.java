/*
 * Shows one level of a visit's tasks and snippets in a RecyclerView and turns taps, menu picks and
 * bus events into dialogs, form fragments or nested copies of itself. Tapping a menu task pushes a
 * nested copy built by getInstance. The view model owns the visit data, and observers tied to the
 * view lifecycle push each change back into the UI. The lifecycle sets things up in order:
 * onAttach fixes TAG, onCreate takes the parent fragment manager and services, onCreateView
 * inflates the binding and resolves the visit guid, and onActivityCreated creates the view model,
 * adapter and observers before it posts the load. Most user actions first check isResumed and
 * isRootFragment, so they are ignored while a tracked dialog or overlay is showing.
 */
package com.lanlevia.visits.ui;

import android.widget.RelativeLayout;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import di.ServiceLocator;

import com.lanlevia.BaseApplication;
import com.lanlevia.R;
import com.lanlevia.appinterop.safehub.SafeHubController;
import com.lanlevia.appinterop.safehub.ui.SafeHubErrorDialogFragment;
import com.lanlevia.bulletins.service.CheckFormExistsRequest;
import com.lanlevia.bulletins.service.CheckFormExistsResponse;
import com.lanlevia.common.ContextRegistry;
import com.lanlevia.common.PlaceholderResolver;
import com.lanlevia.common.SnippetAction;
import com.lanlevia.common.ui.IActionLauncher;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.common.ui.ViewUtils;
import com.lanlevia.core.DeepLinkHandler;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.device.ExternalApp;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.databinding.VisitDetailFragmentBinding;
import com.lanlevia.folio.FolioSnippetAction;
import com.lanlevia.folio.events.FolioDrawerOpenClose;
import com.lanlevia.folio.service.VisitFolioCriteria;
import com.lanlevia.folio.ui.FolioFragment;
import com.lanlevia.forms.FormsSnippetAction;
import com.lanlevia.forms.ui.CaptureFragmentBase;
import com.lanlevia.printing.PrintDesign;
import com.lanlevia.shell.service.WebAppUrlMapperDataSource;
import com.lanlevia.shell.ui.ViewModelFactory;
import com.lanlevia.visits.VisitContextProvider;
import com.lanlevia.visits.entities.Breadcrumb;
import com.lanlevia.visits.entities.FollowUpAppointmentProvider;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.VisitHelper;
import com.lanlevia.visits.entities.task.CodedListTask;
import com.lanlevia.visits.entities.task.FolioTask;
import com.lanlevia.visits.entities.task.StatusTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.AddTaskDialogClosed;
import com.lanlevia.visits.events.AddTaskVariationEvent;
import com.lanlevia.visits.events.TaskClosed;
import com.lanlevia.visits.service.task.OmitRemainingType;
import com.lanlevia.visits.ui.layoutmanagement.SnippetLayoutManager;
import com.lanlevia.visits.ui.layoutmanagement.SnippetLayoutViewPortState;
import com.lanlevia.visits.ui.snippets.TextualSnippet;
import com.lanlevia.visits.ui.viewmodels.ContactBannerViewModel;
import com.lanlevia.visits.ui.viewmodels.IVisitDetailViewModelTracker;
import com.lanlevia.visits.ui.viewmodels.VisitDetailViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.UUID;

import auth.CanGoBackEvent;
import safehub.SafeHubErrorEvent;

/**
 * Gets search filtering from VisitFilterFragment and acts as the IActionLauncher for snippet
 * actions. The same instance is also handed to the adapter and the binding as the target of row
 * and banner clicks.
 */
public class VisitDetailLayoutFragment extends VisitFilterFragment implements IActionLauncher {

    /**
     * Saved-state keys. Only one of the scroll position and the viewport state is written, chosen
     * by the layout manager type in onSaveInstanceState.
     */
    private static final String SCROLL_POSITION_KEY = "SCROLL_POSITION_KEY";
    private static final String VIEWPORT_KEY = "VIEWPORT_KEY";
    /**
     * Used both as an argument key from getInstance and as a saved-state key, so a nested fragment
     * inherits the lock flag from its parent.
     */
    private static final String VISIT_LOCKED_KEY = "VISIT_LOCKED";
    private static final String CURRENT_VISIT_GUID_KEY = "CURRENT_VISIT_GUID";
    private static final String ACTIONBAR_TITLE_KEY = "ACTIONBAR_TITLE";
    /**
     * In the arguments this holds the parent task's description. It becomes this level's
     * breadcrumb title and the title of the next breadcrumb pushed from a nested level.
     */
    private static final String TITLE_KEY = "TITLE";

    private VisitDetailLayoutAdapter adapter;
    private VisitDetailViewModel viewModel;
    /**
     * Kept in step with the view model through toggleVisitLocked. It decides whether back,
     * completion and the lock menu item prompt for unlock.
     */
    private boolean visitLocked;
    /**
     * Set first from the activity intent, then overridden by the arguments, and replaced by the
     * loaded visit's guid; it becomes null when the visit disappears. It is passed to every form,
     * child fragment and dialog created here.
     */
    private UUID currentVisitGuid;
    private VisitDetailFragmentBinding binding;
    private MenuItem lockVisitMenuItem;
    private MenuItem updateStatusMenuItem;
    private MenuItem omitRemainingMenuItem;
    private MenuItem filterMenuItem;
    private MenuItem printMenuItem;
    private MenuItem hideTasksMenuItem;
    private MenuItem showTasksMenuItem;
    /**
     * Set when the add-task dialog is shown and cleared only by the AddTaskDialogClosed event, so
     * repeated taps cannot open a second dialog.
     */
    private boolean addTaskDialogOpen;
    private FragmentManager fragmentManager;
    private ContextRegistry captureContextService;
    /**
     * True when there is at least one way to add a task; together with isEditable it decides
     * whether the add button shows.
     */
    private boolean hasTaskOptions;
    private MenuItem openFolioMenuItem;
    private FolioFragment folioFragment;
    /**
     * These three flags mirror the current visit and are checked by the click handlers before any
     * task action.
     */
    private boolean isEditable;
    private boolean isComplete;
    private boolean isCancelled;
    private LifecycleOwner lifecycleOwner;
    /**
     * Stays true from launchForm until the form-exists response arrives, which blocks a second
     * launch while the request is in flight.
     */
    private boolean isLaunching;
    /**
     * Restored from saved state and applied once by restoreLayoutManagerPosition, then set back to
     * null so later snippet updates do not jump back to it.
     */
    private SnippetLayoutViewPortState snippetLayoutViewPortState;
    private ContactBannerViewModel contactBannerViewModel;
    private String actionBarTitle;
    private IVisitDetailViewModelTracker visitDetailViewModelTracker;
    /**
     * A value of -1 means there is no pending position. Any other value is a list position waiting
     * to be scrolled to once.
     */
    private int linearLayoutPosition = -1;

    private SafeHubController safeHubService;
    private IFollowUpWizard followUpWizard;

    /**
     * Set when a close is requested while an overlay is showing. onHiddenChanged checks it and
     * retries the close.
     */
    private boolean isClosing;
    /**
     * The class tag, with the parent task guid appended when one exists. It names back-stack
     * entries and is passed to forms as their owner.
     */
    private String TAG;

    /**
     * Handles back presses in priority order. The first case that applies either consumes the
     * event or leaves it for another handler, so the checks must stay in this order.
     */
    private final MessageHandler<CanGoBackEvent> handleCanGoBack = new MessageHandler<CanGoBackEvent>() {
        @Override
        public void perform(CanGoBackEvent message) {
            if (message.isHandled()) return;
            // Returns without marking the event handled while one of these dialogs is present, so
            // the dialog deals with back itself.
            if (fragmentManager == null
                    || fragmentManager.findFragmentByTag(UpdateVisitStatusWizardDialogFragment.TAG) != null
                    || fragmentManager.findFragmentByTag(AppointmentDetailDialogFragment.TAG) != null
                    || fragmentManager.findFragmentByTag(AddTaskDialogFragment.TAG) != null
                    || fragmentManager.findFragmentByTag(FollowUpSlotSelectionFragment.TAG) != null) {
                return;
            }
            if (!isVisible()) {
                return;
            }
            // A fully open folio collapses to its list first, and a partly open drawer is closed
            // next. Each of these uses up the back press.
            if ((folioFragment != null) && (folioFragment.isFullyOpen())) {
                folioFragment.collapseToList();
                message.setHandled(true);
                return;
            } else if (UIUtils.isFragmentOnScreen(fragmentManager, FilterTasksSelectionFragment.TAG)) {
                return;
            } else if ((folioFragment != null) && !folioFragment.isDrawerClosed()) {
                folioFragment.closeDrawer();
                message.setHandled(true);
                return;
            } else if (!isRootFragment()) {
                return;
            }

            // An active filter is closed before any navigation happens.
            if (isFiltering) {
                closeFilter();
                message.setHandled(true);
                return;
            }

            // On the root level of a locked visit, back is consumed and the unlock prompt is
            // shown. The activity check makes sure only the instance in the sending activity
            // reacts.
            if (!isHidden() && visitLocked && message.getActivity() == getActivity() && viewModel.isRoot()) {
                promptUnlockVisit(false);
                message.setHandled(true);
            }

            // A nested level announces that its task is closing but does not mark the event
            // handled, so the back navigation still goes ahead.
            if (viewModel.getParentTaskGuid() != null) {
                eventAggregator.publish(TaskClosed.class, new TaskClosed());
            }
        }
    };

    /**
     * Only the topmost instance reacts. Lower levels stay subscribed but ignore the event, so a
     * single form is created.
     */
    private final MessageHandler<AddTaskVariationEvent> taskVariationAdded = new MessageHandler<AddTaskVariationEvent>() {
        @Override
        public void perform(AddTaskVariationEvent message) {
            if (!viewModel.isTopMost()) return;
            // A form that is already on screen means a launch is in progress, so no second form is
            // added.
            FormTaskFragment f = (FormTaskFragment) fragmentManager.findFragmentByTag("formTaskFragment");
            if (f != null) return;
            // A variation meant for the root only is added without a parent, so it lands at the
            // visit's top level even when this fragment is nested.
            UUID parentForTask = message.isVariationRootOnly() ? null : viewModel.getParentTaskGuid();

            FormTaskFragment fragment = message.isAsset() ?
                    FormTaskFragment.createForAddAsset(R.id.visitHomeActivityDetailFragment, currentVisitGuid, parentForTask, message.getFormId(), TAG, null, message.isVariationRootOnly(), message.isVariationAddTask())
                    : FormTaskFragment.createForAdd(R.id.visitHomeActivityDetailFragment, currentVisitGuid, parentForTask, message.getFormId(), TAG, null, message.isVariationRootOnly(), message.isVariationAddTask());

            navigateToForm(fragment);
        }
    };

    /**
     * Releases a snippet view's binding when its row is recycled. Nulling the field makes a second
     * recycle call a no-op because of the guard below.
     */
    private final RecyclerView.RecyclerListener recycleListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            VisitDetailLayoutAdapter.VisitDetailLayoutAdapterViewHolder viewHolder = ((VisitDetailLayoutAdapter.VisitDetailLayoutAdapterViewHolder) holder);

            if (viewHolder.snippetView == null) return;

            viewHolder.snippetView.recycle(viewHolder.viewDataBinding);
            viewHolder.snippetView = null;
        }
    };

    /**
     * Completes launchForm. The flag is cleared first so the next launch is allowed whatever the
     * outcome.
     */
    private final LoadCompleteListener<CheckFormExistsRequest, CheckFormExistsResponse> onFormExistsChecked = new LoadCompleteListener<CheckFormExistsRequest, CheckFormExistsResponse>() {
        @Override
        public void loadComplete(RequestResult<CheckFormExistsRequest, CheckFormExistsResponse> result) {
            isLaunching = false;
            Integer formId = result.getResponse().getFormId();
            // A form opens only if the response says it exists and its id is positive. Otherwise
            // the launch error path resets the folio-accessed state and shows a toast.
            if (result.getResponse().isFormExists() && formId > 0) {
                viewModel.folioAccessed(true);
                // The snippet guid travels in the response URI's query parameter and is handed to
                // the new form.
                navigateToForm(FormTaskFragment.createForAdd(R.id.visitHomeActivityDetailFragment,
                        currentVisitGuid, viewModel.getParentTaskGuid(), formId, TAG, result.getResponse().getUri().getQueryParameter("TM-SNIPPETGUID"), false, true));
            } else {
                showLaunchError();
            }
        }


    };

    /**
     * Closes the hosting activity with a result flag. When an overlay is showing, it only records
     * the request in isClosing, and the close is retried when this fragment becomes visible again.
     */
    private void closeVisit() {
        if (getActivity() == null) {
            return;
        }

        if (!isRootFragment()) {
            isClosing = true;
            return;
        }

        // The extra tells the calling activity that the visit was closed rather than just left.
        Intent intent = new Intent();
        intent.putExtra("CLOSE_VISIT_INTENT_KEY", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Removes dialogs that would act on stale data. It is used when the visit is updated or
     * recalled.
     */
    private void dismissDialogs() {
        hideOmitRemainingTasksDialogFragment();
        hideCopyTaskDialogFragment();
    }

    private void focusFilter() {
        if (isFiltering && filterView != null) {
            filterView.requestFocus();
        }
    }

    /**
     * Builds the nested fragment for a menu task. Because PARENT_TASK_GUID is the menu task's
     * guid, the child loads that task's children and takes a distinct TAG in onAttach.
     */
    public static VisitDetailLayoutFragment getInstance(UUID visitGuid, Task task, boolean locked, Stack<Breadcrumb> breadcrumbs) {
        Bundle args = new Bundle();
        args.putSerializable("VISIT_GUID", visitGuid);
        args.putSerializable("PARENT_TASK_GUID", task.getGuid());
        args.putSerializable(TITLE_KEY, task.getDescription());
        args.putSerializable(VISIT_LOCKED_KEY, locked);
        args.putSerializable("BREADCRUMB", breadcrumbs);
        VisitDetailLayoutFragment fragment = new VisitDetailLayoutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A copy dialog that is still busy is left in place so its running copy is not cut off.
     */
    private void hideCopyTaskDialogFragment() {
        CopyTaskDialogFragment fragment = (CopyTaskDialogFragment) fragmentManager.findFragmentByTag(CopyTaskDialogFragment.TAG);
        if (fragment != null && !fragment.isBusy()) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }
    }

    private void hideOmitRemainingTasksDialogFragment() {
        OmitRemainingTasksPromptDialogFragment fragment = (OmitRemainingTasksPromptDialogFragment) fragmentManager.findFragmentByTag(OmitRemainingTasksPromptDialogFragment.TAG);
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    /**
     * Returns true only when none of the listed tagged fragments exist and the coded task list is
     * not on screen. A single present fragment is enough to block the task, menu and launch
     * handlers that check this.
     */
    private boolean isRootFragment() {
        return (fragmentManager.findFragmentByTag(ExceededTaskLimitDialogFragment.TAG) == null)
                && (fragmentManager.findFragmentByTag(AddTaskDialogFragment.TAG) == null)
                && (fragmentManager.findFragmentByTag("VISITS_SPECIAL_INSTRUCTIONS_FRAGMENT") == null)
                && (fragmentManager.findFragmentByTag(VisitUpdatedDialogFragment.TAG) == null)
                && (fragmentManager.findFragmentByTag("UpdateStatusDialogFragmentTag") == null)
                && (fragmentManager.findFragmentByTag(VisitPrintDesignPickerFragment.TAG) == null)
                && (fragmentManager.findFragmentByTag(TaskOptionDialogFragment.TAG) == null)
                && (fragmentManager.findFragmentByTag(DeleteTaskDialogFragment.TAG) == null)
                && (fragmentManager.findFragmentByTag(CopyTaskDialogFragment.TAG) == null)
                && (fragmentManager.findFragmentByTag(CaptureFragmentBase.TAG) == null)
                && (fragmentManager.findFragmentByTag(VariationRootOnlyDialogFragment.TAG) == null)
                && (fragmentManager.findFragmentByTag(SafeHubErrorDialogFragment.TAG) == null)
                && !((UIUtils.isFragmentOnScreen(fragmentManager,VisitCodedTaskListFragment.TAG)));
    }

    /**
     * Launch path for every form and status fragment. If this fragment is not resumed, the form is
     * dropped and the view model is told the folio was not accessed, so a pending folio task is
     * not left waiting.
     */
    private void navigateToForm(CaptureFragmentBase fragment) {
        viewModel.clearFolioTaskAwaitingFolioAccessed();
        if (!isResumed()) {
            viewModel.folioAccessed(false);
            return;
        }
        hideKeyboard();
        // The form is added by tag only, without a container. The container id was already given
        // to the form when it was created.
        fragmentManager.beginTransaction().add(fragment, CaptureFragmentBase.TAG).commit();
    }

    /**
     * Opens a task the view model flagged for automatic launch. While an overlay is present, the
     * runnable calls this method again, which re-checks the back stack and posts another attempt,
     * so the launch waits until the overlay is gone.
     */
    private void onAutoLaunchTask(final Task task) {
        Runnable runAutoLaunch = () -> {
            if (!isRootFragment()) {
                onAutoLaunchTask(task);
            } else {
                onTaskClicked(task);
                // The flag is cleared after the click so the same task is not launched again on
                // the next emission.
                task.setAutoLaunch(false);
            }
        };

        // openMenuTask and openCodedListTask name their back-stack entries with the caller's TAG.
        // A match here means the level holding this task has already pushed a child, so
        // auto-launch is skipped. For a root task the suffix is empty, which matches the root's
        // plain TAG.
        String taskFragmentTag = UIUtils.generateTag(VisitDetailLayoutFragment.class) + (task.getParentGuid() == null ? "" : task.getParentGuid());
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            if (fragmentManager.getBackStackEntryAt(i).getName().equalsIgnoreCase(taskFragmentTag)) {
                return;
            }
        }
        // Posting, even with a 1 ms delay, lets the current transaction and observer dispatch
        // finish before isRootFragment is checked.
        new Handler().postDelayed(runAutoLaunch, 1);
    }

    private void onFilterTextCleared() {
        isFiltering = false;
        // Submitting an empty query clears the filter in the list as well as in the search box.
        filterView.setQuery("", true);
        filterView.setIconified(true);
    }

    /**
     * Restores the title and the editability-based read-only state that onFolioOpen overrode.
     * Filtering resumes only if filter text was left from before.
     */
    private void onFolioClose() {
        getBaseActivity().setActionbarTitle(actionBarTitle, false);
        ((VisitDetailActivity) getBaseActivity()).showReadOnly(isEditable);

        if (StringUtils.isEmpty(filterText)) return;

        isFiltering = true;
        refreshActionBarItems();
        focusFilter();
        showKeyboard(binding.visitTasksList);
    }

    /**
     * Forces read-only mode and suspends filtering while the folio is open.
     */
    private void onFolioOpen() {
        ((VisitDetailActivity) getBaseActivity()).showReadOnly(true);
        isFiltering = false;
        refreshActionBarItems();
        hideKeyboard();
    }

    /**
     * Shows the completed or cancelled toast every time. A close follows only when requested: a
     * locked visit needs the unlock prompt, shown only from the root level, while an unlocked one
     * publishes CloseVisitEvent, which only the root instance subscribes to.
     */
    private void onVisitCompleted(Boolean shouldClose) {
        showToast((isCancelled ? SettingsHolder.getSettings().getFormattedStrings(R.string.visit_cancelled, FormatterHolder.formatFull())
                : SettingsHolder.getSettings().getFormattedStrings(R.string.visit_completed, FormatterHolder.formatFull())));
        if (!shouldClose) return;

        if (visitLocked) {
            if (viewModel.isRoot()) {
                promptUnlockVisit(true);
            }
        } else {
            eventAggregator.publish(CloseVisitEvent.class, new CloseVisitEvent());
        }
    }

    /**
     * The action bar's read-only state is not touched while the folio is fully open, because
     * onFolioOpen owns it then.
     */
    private void onVisitEditableChanged(boolean isEditable) {
        this.isEditable = isEditable;
        toggleAddTaskButton();

        if (getBaseActivity() == null) return;

        if ((folioFragment == null) || (!folioFragment.isFullyOpen())) {
            ((VisitDetailActivity) getBaseActivity()).showReadOnly((viewModel.getLiveVisit().getValue() == null) || isEditable);
        }
    }

    /**
     * Observer for the live visit. A null visit means the visit is gone, so dialogs and any
     * capture form are closed and the stack is popped to the root.
     */
    private void onVisitLoaded(@Nullable Visit visit) {
        if ((folioFragment == null) || (!folioFragment.isFullyOpen())) {
            if (isRootFragment()) {
                refreshActionBarTitle(visit);
            }
        }

        contactBannerViewModel.setVisit(visit);

        isComplete = ((visit != null) && (visit.getStatus().isComplete()));
        isCancelled = ((visit != null) && (visit.getStatus().isCancelled()));

        // The layout manager is chosen once, on the first non-null visit. Tablets use a column
        // grid with the work type's configured column count, and phones use a plain list. Until it
        // is set, restoreLayoutManagerPosition does nothing.
        if (binding.visitTasksList.getLayoutManager() == null && visit != null) {
            binding.visitTasksList.setLayoutManager(UIUtils.isTablet(getContext()) ? new SnippetLayoutManager(visit.getWorkType().getLayout().getDeviceConfiguredSnippetLayout(getContext()).getNumberColumns()) : new LinearLayoutManager(getContext()));
        }

        if (visit == null) {
            dismissDialogs();
            CaptureFragmentBase fragment = (CaptureFragmentBase) fragmentManager.findFragmentByTag(CaptureFragmentBase.TAG);
            if (fragment != null) {
                fragment.close(false);
            }
            popToRoot();
            crashReporter.addBreadcrumb("ACTIVE_VISIT_RECALLED");
        }
        setupFolio(visit);
        // Updated after setupFolio because setupFolio compares the incoming guid with the previous
        // one to decide whether to reload the folios.
        currentVisitGuid = (visit != null) ? visit.getGuid() : null;
        toggleAddTaskButton();
    }

    /**
     * Dialogs are dismissed on every update. The update notice is skipped when the view model
     * reports that the update was already handled.
     */
    private void onVisitUpdated(Visit visit) {
        dismissDialogs();
        if (viewModel.isUpdatedHandled()) {
            return;
        }
        String message = String.format(getString(R.string.visit_updated_message),
                FormatterHolder.formatFull(), visit.getReference());
        String title = String.format(getString(R.string.visit_updated_title), FormatterHolder.formatFull());
        VisitUpdatedDialogFragment dialog = VisitUpdatedDialogFragment.getInstance(title, message);
        dialog.show(fragmentManager, VisitUpdatedDialogFragment.TAG);
    }

    /**
     * A NotDone or Omitted coded list task is completed before it opens. The list is stacked over
     * this fragment without hiding it, and the back-stack entry is named with this fragment's TAG.
     */
    private void openCodedListTask(final CodedListTask task) {
        if ((task.getStatus().equals(TaskStatus.NotDone)) || (task.getStatus().equals(TaskStatus.Omitted))) {
            viewModel.completeCodedListTask(task);
        }
        Stack<Breadcrumb> breadcrumbs = new Stack<>();
        breadcrumbs.addAll(breadcrumbStack);
        // The breadcrumb for this level uses the contact name at the root and the task title on
        // nested levels. The root passes null breadcrumbs to the list.
        breadcrumbs.add(new Breadcrumb(viewModel.isRoot() ? viewModel.getVisit().get().getContactName() : getArguments().getString(TITLE_KEY), TAG));

        VisitCodedTaskListFragment fragment = VisitCodedTaskListFragment.newInstance(
                currentVisitGuid,
                task.getDescription(),
                viewModel.getVisitTaskLimitSetting(), viewModel.isRoot() ? null : breadcrumbs, viewModel.getParentTaskGuid());

        if (fragmentManager == null) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .addToBackStack(TAG)
                .add(R.id.visitHomeActivityDetailFragment, fragment, VisitCodedTaskListFragment.TAG);
        transaction.commit();
    }

    /**
     * Pushes a nested copy of this fragment for a menu task. The child's tag is the class tag plus
     * the task guid, the same value the child computes as its own TAG.
     */
    private void openMenuTask(final Task task) {
        String taskFragmentTag = UIUtils.generateTag(VisitDetailLayoutFragment.class) + task.getGuid();

        Stack<Breadcrumb> breadcrumbs = new Stack<>();
        breadcrumbs.addAll(breadcrumbStack);
        breadcrumbs.add(new Breadcrumb(viewModel.isRoot() ? viewModel.getVisit().get().getContactName() : getArguments().getString(TITLE_KEY), TAG));

        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .addToBackStack(TAG)
                .hide(this)
                .add(R.id.visitHomeActivityDetailFragment, getInstance(currentVisitGuid, task, visitLocked, breadcrumbs), taskFragmentTag);
        transaction.commit();
        // Clearing topmost makes the event handlers gated on it ignore events while the child is
        // in front.
        viewModel.setTopMost(false);
    }

    private void popToRoot() {
        // A null name with the inclusive flag pops every entry, so all nested levels and coded
        // lists are removed.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void printDesignsChanged(List<PrintDesign> printDesigns) {
        printMenuItem.setVisible(printDesigns != null && printDesigns.size() > 0);
    }

    /**
     * Counts actionable tasks that are InProgress or NotDone, leaving coded tasks out unless coded
     * tasks are inline. For example, with inline off and tasks coded NotDone, form InProgress and
     * text NotDone, the counts are 1 and 1 and the "both" message is used. If both counts are zero
     * the message stays empty.
     */
    private void promptOmitRemainingTasks() {
        List<Task> tasks = viewModel.getInstanceTasks();

        if (tasks == null) {
            return;
        }

        boolean inline = viewModel.getVisit().get().getWorkType().isCodedTaskInline();
        int inProgressCount = 0;
        int notDoneCount = 0;

        for (int i = 0; i < tasks.size(); i++) {
            if (inline || tasks.get(i).getTaskType() != TaskType.Coded) {
                if (tasks.get(i).isActionable()) {
                    if (tasks.get(i).getStatus() == TaskStatus.InProgress) {
                        inProgressCount++;
                    }
                    if (tasks.get(i).getStatus() == TaskStatus.NotDone) {
                        notDoneCount++;
                    }
                }
            }
        }

        String inProgressNumString = getActivity().getResources().getQuantityString(R.plurals.visit_omit_remaining_in_progress_num, inProgressCount, inProgressCount);
        String outstandingNumString = getActivity().getResources().getQuantityString(R.plurals.visit_omit_remaining_outstanding_num, notDoneCount, notDoneCount);
        String outstandingNumEndString = getActivity().getResources().getQuantityString(R.plurals.visit_omit_remaining_outstanding_end, notDoneCount, notDoneCount);

        String messageString = "";
        if (inProgressCount != 0 && notDoneCount != 0) {
            messageString = String.format(SettingsHolder.getSettings().getString(R.string.visit_omit_remaining_message_both), outstandingNumString, inProgressNumString);
        } else if (inProgressCount == 0 && notDoneCount != 0) {
            messageString = String.format(SettingsHolder.getSettings().getString(R.string.visit_omit_remaining_message_outstanding), outstandingNumString, outstandingNumEndString);
        } else if (inProgressCount != 0) {
            messageString = String.format(SettingsHolder.getSettings().getString(R.string.visit_omit_remaining_message_in_progress), inProgressNumString);
        }

        // The omit type follows the same inline rule as the counts: All when inline, NonCoded
        // otherwise.
        OmitRemainingTasksPromptDialogFragment fragment = OmitRemainingTasksPromptDialogFragment.getInstance(currentVisitGuid,
                viewModel.getParentTaskGuid(),
                messageString,
                inline
                        ? OmitRemainingType.All
                        : OmitRemainingType.NonCoded);
        fragment.showSafely(this, OmitRemainingTasksPromptDialogFragment.TAG);
    }

    /**
     * requestClose tells the dialog whether the visit should close after unlocking, as it should
     * on completion.
     */
    private void promptUnlockVisit(boolean requestClose) {
        UnlockVisitDialogFragment
                .getInstance(requestClose)
                .show(fragmentManager, UnlockVisitDialogFragment.TAG);
    }

    /**
     * Restores the filter query after the menu is rebuilt, waiting until the search view has been
     * measured. Hiding the keyboard is posted so it runs after the current work finishes.
     */
    private void recoverQueryAfterCodedListFragment() {
        final String filterTextHold = filterText;
        if (!StringUtils.isEmpty(filterTextHold)) {
            ViewUtils.runWhenViewMeasured(filterView, () -> filterView.setQuery(filterTextHold, true));
            new Handler().post(() -> hideKeyboard());
        }
    }

    private void refreshActionBarItems() {
        // The view model is told whether filtering is active, and the folio menu item is then
        // shown or hidden to match.
        viewModel.setFiltering(isFiltering);
        updateFolioMenuItem();
    }

    /**
     * The title is the visit's status description, or empty when there is no visit or status. It
     * is stored so onFolioClose and menu creation can restore it.
     */
    private void refreshActionBarTitle(Visit visit) {
        if (getBaseActivity() == null) {
            return;
        }
        if ((visit != null) && (visit.getStatus() != null)) {
            actionBarTitle = visit.getStatus().getDescription();
        } else {
            actionBarTitle = "";
        }
        getBaseActivity().setActionbarTitle(actionBarTitle, false);
    }

    /**
     * Runs after each snippet update. A saved list position takes priority over a saved grid
     * viewport, and each is applied once and then cleared.
     */
    private void restoreLayoutManagerPosition() {
        RecyclerView.LayoutManager manager = binding.visitTasksList.getLayoutManager();
        if (manager == null) {
            return;
        }

        if (linearLayoutPosition != -1) {
            manager.scrollToPosition(linearLayoutPosition);
            linearLayoutPosition = -1;
            return;
        }

        if (snippetLayoutViewPortState == null) {
            return;
        }
        manager.onRestoreInstanceState(snippetLayoutViewPortState);
        snippetLayoutViewPortState = null;
    }

    /**
     * Called when the menu is built and when the lock state changes. It returns early if the menu
     * does not exist yet.
     */
    private void setLockVisitMenuItem() {
        if (lockVisitMenuItem == null) {
            return;
        }

        lockVisitMenuItem.setIcon(visitLocked
                ? R.drawable.ic_action_lock_outline
                : R.drawable.ic_action_lock_open);
        lockVisitMenuItem.setTitle(SettingsHolder.getSettings()
                .getFormattedStrings(visitLocked
                                ? R.string.visit_detail_unlock_visit_menu_item
                                : R.string.visit_detail_lock_visit_menu_item,
                        FormatterHolder.formatFull()));
    }

    /**
     * A null visit hides the folio and stops it sending updates on close. Otherwise an existing
     * folio fragment is reused by tag, and folios are reloaded only when the visit changed or its
     * data is not loaded yet.
     */
    private void setupFolio(Visit visit) {
        if (visit == null) {
            if (folioFragment != null) {
                folioFragment.setSuppressFolioUpdatesOnClose(true);
                folioFragment.hide();
            }
            return;
        }

        if (fragmentManager.findFragmentByTag(FolioFragment.TAG) != null) {
            folioFragment = (FolioFragment) fragmentManager.findFragmentByTag(FolioFragment.TAG);
        }

        // Same visit with folio data already loaded: nothing is reloaded, and nested levels just
        // show the breadcrumb bar.
        if ((folioFragment != null) && (visit.getGuid().equals(currentVisitGuid)) && (folioFragment.isFolioDataLoaded())) {
            if (!viewModel.isRoot()) {
                folioFragment.setBreadcrumbBarVisibility(true);
            }
            return;
        }

        if (folioFragment == null) {
            folioFragment = new FolioFragment();
            // The folio goes into its own drawer container, apart from the detail container used
            // by forms and child levels.
            fragmentManager.beginTransaction()
                    .replace(R.id.folioDrawerFragment, folioFragment, FolioFragment.TAG)
                    .commit();
        }

        VisitContextProvider folioContextProvider = new VisitContextProvider(visit);
        folioFragment.loadFolios(new VisitFolioCriteria(visit.getGuid(), visit.getWorkTypeGuid()), folioContextProvider);
    }

    private void showErrorToast() {
        showToast(R.string.action_cannot_be_launched);
    }

    private void stopListeningForStatusTaskUpdates() {
        viewModel.resetStatusTaskData();
    }

    /**
     * Active from onStart to onStop. CloseVisitEvent is subscribed only on the root level, so only
     * one instance finishes the activity.
     */
    private void subscribeToEvents() {
        if (viewModel.isRoot()) {
            eventAggregator.subscribeDefault(CloseVisitEvent.class, closeVisit);
        }
        eventAggregator.subscribeDefault(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.subscribeDefault(AddTaskVariationEvent.class, taskVariationAdded);
        eventAggregator.subscribeDefault(FolioDrawerOpenClose.class, handleDrawerOpenClose);
        eventAggregator.subscribeDefault(AddTaskDialogClosed.class, addTaskDialogClosed);
        eventAggregator.subscribeDefault(SafeHubErrorEvent.class, showSafeHubErrorDialog);
    }

    /**
     * Every observer uses the view lifecycle owner set in onCreateView, so observers are dropped
     * with the view and re-added for a new one.
     */
    private void subscribeToModel() {
        viewModel.getLiveVisit().observe(lifecycleOwner, this::onVisitLoaded);
        viewModel.getVisitEditable().observe(lifecycleOwner, this::onVisitEditableChanged);

        viewModel.getSnippetItems()
                .observe(lifecycleOwner, snippetItems -> {
                    adapter.updateSnippets(snippetItems);
                    restoreLayoutManagerPosition();
                });

        viewModel.getHighlightIncompleteTasks().observe(lifecycleOwner, this::toggleHighlightIncompleteTasks);
        viewModel.getVisitCompleted().observe(lifecycleOwner, this::onVisitCompleted);
        viewModel.getVisitLocked().observe(lifecycleOwner, this::toggleVisitLocked);
        viewModel.getVisitUpdated().observe(lifecycleOwner, this::onVisitUpdated);
        viewModel.getFilterTextCleared().observe(lifecycleOwner, (b) -> onFilterTextCleared());
        viewModel.getHasFormTasks().observe(lifecycleOwner, hasFormTasks -> {
            // The add button has options when the visit has form tasks, when text tasks are
            // enabled, or when it has a positive catalogue id and coded tasks are inline.
            hasTaskOptions = hasFormTasks
                    || viewModel.getVisit().get().getWorkType().isAddTextTaskEnabled()
                    || ((viewModel.getVisit().get().getCatalogueId() != null)
                    && ((viewModel.getVisit().get().getCatalogueId() > 0)
                    && viewModel.isCodedTasksInline()));
            toggleAddTaskButton();
        });

        viewModel.getActionError().observe(lifecycleOwner, (b) -> showErrorToast());

        viewModel.getShowEarlierVisitWarning()
                .observe(lifecycleOwner, response ->
                        EarlierVisitWarningDialogFragment.createInstance(
                                        viewModel.getVisit().get().getGuid().toString(),
                                        visitLocked,
                                        response.getFirstVisit().getGuid(),
                                        response.getFirstVisit().getReference(),
                                        response.getEarlierVisitsCount())
                                .show(fragmentManager, EarlierVisitWarningDialogFragment.TAG));

        viewModel.getShowNavigateToVisit().observe(lifecycleOwner, response -> VisitStatusFlowConfirmationNavigateToVisitDialogFragment
                .createInstance(response.getVisit(), false, visitLocked)
                .show(fragmentManager, VisitStatusFlowConfirmationNavigateToVisitDialogFragment.TAG));

        // An existing capture fragment is reused. Otherwise a status form is created for the
        // selected status task, with the flow's process reference or an empty one.
        viewModel.getStatusFlowLoaded().observe(lifecycleOwner, statusFlow -> {
            CaptureFragmentBase fragment = (CaptureFragmentBase) fragmentManager.findFragmentByTag(CaptureFragmentBase.TAG);
            fragment = fragment != null
                    ? fragment
                    : FormTaskFragment.createForStatus(
                    R.id.visitHomeActivityDetailFragment,
                    viewModel.getVisit().get().getGuid(),
                    viewModel.getSelectedStatusTask(),
                    TAG,
                    statusFlow == null ? "" : statusFlow.getProcessReference());
            navigateToForm(fragment);
        });

        viewModel.getCompleteWithOmit().observe(lifecycleOwner, (b) -> CompleteWithOmitDialogFragment.createInstance(true,
                        viewModel.getVisit().get().getGuid())
                .show(fragmentManager, CompleteWithOmitDialogFragment.TAG));

        // A null folio URL means the folio could not be resolved, so only the error toast appears.
        viewModel.getOpenFolioOutcome().observe(lifecycleOwner, url -> {
            if (url == null) {
                showErrorToast();
                return;
            }
            DeepLinkHandler.openUri(url, this);
        });

        viewModel.getPopToRoot().observe(lifecycleOwner, b -> popToRoot());
        viewModel.getToggleFolioHeight().observe(lifecycleOwner, b -> folioFragment.setBreadcrumbBarVisibility(true));
        viewModel.getTaskToAutoLaunch().observe(lifecycleOwner, this::onAutoLaunchTask);
    }

    /**
     * Records whether URL parameter mapping changed the action URL. The action type is FOLIO or
     * FORM for those action classes and EXTERNAL for anything else.
     */
    private void textualSnippetActionsAnalytics(SnippetAction action, boolean mappedUrl) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("URL_PARAMETER_MAPPING", String.valueOf(mappedUrl));

        SnippetAction actionToLog = action;
        parameters.put("ACTION_TYPE", actionToLog instanceof FolioSnippetAction ? "FOLIO" : (actionToLog instanceof FormsSnippetAction ? "FORM" : "EXTERNAL"));
        crashReporter.trackEventWithProperties("TEXTUAL_SNIPPET_ACTION", parameters);
    }

    /**
     * The add button shows only when the visit is editable and at least one way to add a task
     * exists.
     */
    private void toggleAddTaskButton() {
        if (isEditable && hasTaskOptions) {
            binding.addTaskButton.show();
        } else {
            binding.addTaskButton.hide();
        }
    }

    private void toggleHighlightIncompleteTasks(Boolean highlight) {
        if (highlight) {
            // Scrolls to the adapter's first incomplete task and then explains why with a toast.
            binding.visitTasksList.smoothScrollToPosition(adapter.getFirstIncompleteTask());
            showToast(R.string.visits_tasks_outstanding_message);
        }
    }

    private void toggleVisitLocked(boolean locked) {
        // Updates the stored flag before refreshing the menu item, since setLockVisitMenuItem
        // reads it.
        visitLocked = locked;
        setLockVisitMenuItem();
        showToast((locked ? SettingsHolder.getSettings().getFormattedStrings(R.string.visits_now_locked_message, FormatterHolder.formatFull())
                : SettingsHolder.getSettings().getFormattedStrings(R.string.visits_now_unlocked_message, FormatterHolder.formatFull())));
    }

    /**
     * Mirrors subscribeToEvents, including the close handler that only the root subscribes.
     */
    private void unsubscribeFromEvents() {
        eventAggregator.unsubscribe(CloseVisitEvent.class, closeVisit);
        eventAggregator.unsubscribe(CanGoBackEvent.class, handleCanGoBack);
        eventAggregator.unsubscribe(AddTaskVariationEvent.class, taskVariationAdded);
        eventAggregator.unsubscribe(FolioDrawerOpenClose.class, handleDrawerOpenClose);
        eventAggregator.unsubscribe(AddTaskDialogClosed.class, addTaskDialogClosed);
        eventAggregator.unsubscribe(SafeHubErrorEvent.class, showSafeHubErrorDialog);
    }

    private void updateFolioMenuItem() {
        // Looks up the folio fragment again from the manager and refreshes the field. Its menu
        // item stays hidden while filtering.
        FolioFragment _folioFragment = (FolioFragment) fragmentManager.findFragmentByTag(FolioFragment.TAG);
        folioFragment = _folioFragment;
        if (_folioFragment != null && openFolioMenuItem != null) {
            openFolioMenuItem.setVisible(!isFiltering && _folioFragment.isFolioVisible());
        }
    }

    /**
     * Returns null until a visit with a catalogue id is loaded.
     */
    public Integer getCatalogueId() {
        if ((viewModel.getVisit() != null) && (viewModel.getVisit().get() != null) && (viewModel.getVisit().get().getCatalogueId() != null)) {
            return viewModel.getVisit().get().getCatalogueId();
        }

        return null;
    }

    @Override
    public void launchFolio(String url) {
        folioFragment.selectFolio(url);
    }

    /**
     * A form launches only for an editable, incomplete visit with no launch in flight, while
     * resumed and with no overlay. The request checks whether the form exists before any fragment
     * is built.
     */
    @Override
    public void launchForm(String url) {
        if (!isEditable) {
            return;
        }

        if (isComplete) {
            return;
        }

        if (isLaunching) {
            return;
        }

        if (!isResumed()) {
            return;
        }

        if (!isRootFragment()) {
            return;
        }

        // Set before the request is sent and cleared in onFormExistsChecked.
        isLaunching = true;

        CheckFormExistsRequest formExistsRequest = new CheckFormExistsRequest(Uri.parse(url));
        serviceHelper.sendRequest(formExistsRequest, onFormExistsChecked);
    }

    private final MessageHandler<CloseVisitEvent> closeVisit = event -> closeVisit();

    private MessageHandler<AddTaskDialogClosed> addTaskDialogClosed = message -> addTaskDialogOpen = false;

    /**
     * Creates the view model, adapter and observers, then posts the load. A missing parent task
     * guid marks the root level.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InitialisedRef<UUID> parentTaskRef = new InitialisedRef<>(null);
        if (getArguments() != null) {
            parentTaskRef.setValue((UUID) getArguments().getSerializable("PARENT_TASK_GUID"));
            setupBreadcrumbs(binding.visitSectionsList, getArguments().getString(TITLE_KEY));
        }

        // The view model tracker is cleared only when a fresh root level is created, not on
        // restore and not for nested levels.
        if ((parentTaskRef.getValue() == null) && (savedInstanceState == null)) {
            visitDetailViewModelTracker.clear();
        }

        // The contact banner model is scoped to the activity, so every level shares one instance.
        contactBannerViewModel = ViewModelProviders.of(getActivity()).
                get(ContactBannerViewModel.class);
        viewModel = ViewModelFactory.getViewModel(this, VisitDetailViewModel.class);
        binding.setVisitDetailViewModel(viewModel);

        adapter = new VisitDetailLayoutAdapter(this);
        binding.visitTasksList.setAdapter(adapter);
        binding.visitTasksList.setRecyclerListener(recycleListener);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, a changed row is rebound in place instead of cross-fading
        // between two views.
        itemAnimator.setSupportsChangeAnimations(false);
        binding.visitTasksList.setItemAnimator(itemAnimator);
        // Observers are attached before the guid check, so they exist even when no visit is
        // loaded.
        subscribeToModel();

        if (currentVisitGuid == null) {
            return;
        }

        viewModel.setVisitReference(getActivity().getIntent().getStringExtra("VISIT_REF"));

        // Only the root level binds the contact banner.
        if (parentTaskRef.getValue() == null) {
            binding.setContactBannerViewModel(contactBannerViewModel);
        }

        binding.setListenersContext(this);
        binding.progressDescription.setText(SettingsHolder.getSettings()
                .getFormattedStrings(R.string.visit_loading_description, FormatterHolder.formatFull()));

        // Posted so the load starts after the current setup pass completes.
        new Handler().post(() -> viewModel.loadVisit(currentVisitGuid, parentTaskRef.getValue()));
    }

    /**
     * The dialog is ignored while an overlay is showing, before tasks are loaded, or while it is
     * already open. A reached task limit shows the limit dialog instead.
     */
    @Override
    public void onAddTaskClicked(View v) {
        if ((!isRootFragment())
                || (viewModel.getTasks() == null)
                || addTaskDialogOpen) {
            return;
        }

        if (viewModel.isTaskLimitReached()) {
            ExceededTaskLimitDialogFragment.getInstance().showSafely(this, ExceededTaskLimitDialogFragment.TAG);
        } else {
            addTaskDialogOpen = true; // gets reset on wizard closed event
            AddTaskDialogFragment
                    .createInstance(viewModel.getVisit().get().getGuid(),
                            viewModel.getVisitTaskLimitSetting(),
                            "",
                            viewModel.getParentTaskGuid())
                    .show(fragmentManager, AddTaskDialogFragment.TAG);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The root gets the plain class tag, and each nested level appends its parent task guid,
        // which keeps back-stack names and event targets distinct across levels.
        TAG = UIUtils.generateTag(VisitDetailLayoutFragment.class);
        if (getArguments() != null && getArguments().containsKey("PARENT_TASK_GUID")) {
            TAG += getArguments().getSerializable("PARENT_TASK_GUID").toString();
        }
    }

    @Override
    public void onCallClicked(View caller) {
        // Phone numbers come from the loaded visit, and the call dialog uses the shared fragment
        // manager.
        NameValuePairCollection numbers = VisitHelper.getPhoneNumbers(viewModel.getVisit().get(), getActivity());
        MakeCallDialogFragment.call(getBaseActivity(), fragmentManager, numbers, viewModel.getVisit().get(), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        setHasOptionsMenu(true);

        // The parent manager is shared with dialogs, forms and nested levels, so tag lookups here
        // see all of them.
        fragmentManager = getParentFragmentManager();
        captureContextService = ServiceLocator.getDefault().getInstance(ContextRegistry.class);
        visitDetailViewModelTracker = ServiceLocator.getDefault().getInstance(IVisitDetailViewModelTracker.class);
        safeHubService = ServiceLocator.getDefault().getInstance(SafeHubController.class);
        followUpWizard = ServiceLocator.getDefault().getInstance(IFollowUpWizard.class);

        // Restores the lock flag, visit guid and title saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            visitLocked = savedInstanceState.getBoolean(VISIT_LOCKED_KEY);
            currentVisitGuid = (UUID) savedInstanceState.getSerializable(CURRENT_VISIT_GUID_KEY);
            actionBarTitle = savedInstanceState.getString(ACTIONBAR_TITLE_KEY);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // The menu is rebuilt from empty each time. While the coded task list is on screen it
        // stays empty.
        menu.clear();

        if (UIUtils.isFragmentOnScreen(fragmentManager, VisitCodedTaskListFragment.TAG)) {
            return;
        }

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.visit_detail_options_menu, menu);

        printMenuItem = menu.findItem(R.id.visitDetailPrint);
        omitRemainingMenuItem = menu.findItem(R.id.visitDetailOmitRemaining);
        updateStatusMenuItem = menu.findItem(R.id.visitDetailUpdateStatusMenuItem);
        filterMenuItem = menu.findItem(R.id.visitDetailFilterTasks);
        hideTasksMenuItem = menu.findItem(R.id.visitDetailHideCompletedTasks);
        showTasksMenuItem = menu.findItem(R.id.visitDetailShowCompletedTasks);
        lockVisitMenuItem = menu.findItem(R.id.visitDetailLockVisitMenuItem);
        openFolioMenuItem = menu.findItem(R.id.visitDetailFolio);

        // Each option-visibility observer is removed before it is added again, because this method
        // runs each time the menu is rebuilt. Without that, observers would pile up and write to
        // menu items from earlier builds.
        viewModel.getPrintDesigns().removeObservers(lifecycleOwner);
        viewModel.getPrintDesigns().observe(lifecycleOwner, this::printDesignsChanged);

        setLockVisitMenuItem();

        setupFilterView(filterMenuItem);
        recoverQueryAfterCodedListFragment();

        viewModel.getLockVisitMenuOptionVisible().removeObservers(lifecycleOwner);
        viewModel.getLockVisitMenuOptionVisible()
                .observe(lifecycleOwner, flagEnabled -> {
                    lockVisitMenuItem.setVisible(flagEnabled);
                    focusFilter();
                });
        viewModel.getUpdateStatusMenuOptionVisible().removeObservers(lifecycleOwner);
        viewModel.getUpdateStatusMenuOptionVisible()
                .observe(lifecycleOwner, flagEnabled -> {
                    updateStatusMenuItem.setVisible(flagEnabled);
                    focusFilter();
                });
        viewModel.getOmitRemainingMenuOptionVisible().removeObservers(lifecycleOwner);
        viewModel.getOmitRemainingMenuOptionVisible()
                .observe(lifecycleOwner, flagEnabled -> omitRemainingMenuItem.setVisible(flagEnabled));
        viewModel.getFilterViewMenuOptionVisible().removeObservers(lifecycleOwner);
        viewModel.getFilterViewMenuOptionVisible()
                .observe(lifecycleOwner, flagEnabled -> {
                    // When filtering becomes unavailable, an open filter is closed before its item
                    // is hidden.
                    if (!flagEnabled) {
                        closeFilter();
                    }
                    filterMenuItem.setVisible(flagEnabled);
                });
        viewModel.getHideCompletedTasks().removeObservers(lifecycleOwner);
        viewModel.getHideCompletedTasks().observe(lifecycleOwner, flagEnabled -> hideTasksMenuItem.setVisible(flagEnabled));
        viewModel.getShowCompletedTasks().removeObservers(lifecycleOwner);
        viewModel.getShowCompletedTasks().observe(lifecycleOwner, flagEnabled -> showTasksMenuItem.setVisible(flagEnabled));

        if (actionBarTitle != null) {
            getBaseActivity().setActionbarTitle(actionBarTitle);
        }

        // Removes the action bar shadow and shows the up arrow, which the home item handles.
        getBaseActivity().getSupportActionBar().setElevation(0);
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        updateFolioMenuItem();
    }

    @Nullable

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The intent's guid is read only on a fresh creation; on restore, onCreate has already
        // supplied it. Arguments, present on nested levels, override it.
        if ((savedInstanceState == null) && (getActivity() != null)) {
            currentVisitGuid = (UUID) getActivity().getIntent().
                    getSerializableExtra("VISIT_GUID");
        }

        if (getArguments() != null) {
            if (getArguments().containsKey("VISIT_GUID")) {
                currentVisitGuid = (UUID) getArguments().getSerializable("VISIT_GUID");
            }
            if (getArguments().containsKey(VISIT_LOCKED_KEY)) {
                visitLocked = (Boolean) getArguments().getSerializable(VISIT_LOCKED_KEY);
            }
        }

        if (savedInstanceState != null) {
            snippetLayoutViewPortState = (SnippetLayoutViewPortState)
                    savedInstanceState.getParcelable(VIEWPORT_KEY);
            linearLayoutPosition = savedInstanceState.getInt(SCROLL_POSITION_KEY, -1);
        }

        binding = VisitDetailFragmentBinding.inflate(inflater, container, false);
        contactBannerView = (RelativeLayout) binding.contactBanner.getRoot();
        binding.visitTasksList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Filtering that was deferred during a scroll is applied once the list comes to
                // rest.
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;

                if (isFilteringDeferred && !isScrolling) {
                    setFilter(filterText);
                }
            }
        });

        // A mouse-wheel or similar scroll expands the app bar when the vertical axis is positive
        // and collapses it otherwise. The event is consumed.
        binding.getRoot().setOnGenericMotionListener(new View.OnGenericMotionListener() {
            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_SCROLL:
                        binding.appBarLayout.setExpanded(event.getAxisValue(MotionEvent.AXIS_VSCROLL)
                                > 0.f, true);
                        return true;
                }

                return false;
            }
        });

        lifecycleOwner = getViewLifecycleOwner();

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Detaching the adapter before dropping it lets the list release its views.
        if (binding != null) {
            binding.visitTasksList.setAdapter(null);
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The binding is null from here on, which onSaveInstanceState checks.
        binding = null;
        super.onDestroyView();
    }

    /**
     * Opens an email chooser for the contact. Nothing happens when no address exists, and a toast
     * appears when no app can send email.
     */
    @Override
    public void onEmailClicked(View caller) {
        String emailAddress = viewModel.getVisit().get().getContactEmail();

        if (StringUtils.isEmpty(emailAddress)) {
            return;
        }

        if (getActivity() != null) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", emailAddress, null));
            if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // The flag is set before leaving the app, and likewise for the link and map
                // intents.
                BaseApplication.setExternalActivityActive(true);
                startActivity(Intent.createChooser(emailIntent, SettingsHolder.getSettings()
                        .getString(R.string.choose_email_provider)));
            } else {
                showToast(R.string.unable_to_send_email);
            }
        }
    }

    @Override
    public void onFilterClick() {
        super.onFilterClick();
        refreshActionBarItems();
    }

    @Override
    public void onFilterClose() {
        super.onFilterClose();
        refreshActionBarItems();
    }

    /**
     * Runs when a child level is popped and this one shows again. It restores breadcrumb
     * visibility, topmost state and the title.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }

        folioFragment.setBreadcrumbBarVisibility(!viewModel.isRoot());

        viewModel.setTopMost(true);

        refreshActionBarTitle(viewModel.getVisit().get());

        // A variation added to the root while a nested level was showing pops all levels so the
        // root list is visible.
        if (viewModel.isVariationAddedToRoot()) {
            popToRoot();
        }

        if (isClosing) closeVisit();
    }

    /**
     * A URL without a scheme gets an http prefix. The check also matches https because it tests
     * only the prefix.
     */
    @Override
    public void onLinkClicked(View caller) {
        String contactUrl = viewModel.getVisit().get().getContactUrl();

        if (StringUtils.isEmpty(contactUrl)) return;

        if (getActivity() != null) {
            if (!contactUrl.toLowerCase().startsWith("http")) {
                contactUrl = "http://" + contactUrl;
            }
            Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(contactUrl));
            if (urlIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                BaseApplication.setExternalActivityActive(true);
                startActivity(urlIntent);
            } else {
                showToast(R.string.unable_to_load_link);
            }
        }
    }

    /**
     * Folio drawer open and close events switch the read-only and filter state.
     */
    private final MessageHandler<FolioDrawerOpenClose> handleDrawerOpenClose = (drawerOpenClose) -> {
        if (drawerOpenClose.isOpening()) {
            onFolioOpen();
        } else {
            onFolioClose();
        }
    };
    /**
     * Only the topmost level shows the error, and marking the event handled stops any other level
     * from showing it again.
     */
    private final MessageHandler<SafeHubErrorEvent> showSafeHubErrorDialog = new MessageHandler<SafeHubErrorEvent>() {
        @Override
        public void perform(SafeHubErrorEvent message) {
            if (!viewModel.isTopMost() || message.isHandled()) {
                return;
            }

            // Flag the event as handled so that it is not shown again.
            message.markHandled();

            SafeHubErrorDialogFragment
                    .createInstance(message.getError())
                    .show(fragmentManager, SafeHubErrorDialogFragment.TAG);
        }
    };

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // While an overlay is showing, items go to the superclass without acting on the visit.
        if (!isRootFragment()) {
            return super.onOptionsItemSelected(item);
        }

        int itemId = item.getItemId();

        if (itemId == R.id.visitDetailUpdateStatusMenuItem) {
            // Status task updates stop before the update-status dialog opens.
            stopListeningForStatusTaskUpdates();
            if (viewModel.getVisit().get() != null) {
                UpdateStatusDialogFragment.createInstance(viewModel.getVisit().get(),
                                false, visitLocked)
                        .showSafely(this, "UpdateStatusDialogFragmentTag");
            }
            return true;
        }

        if (itemId == R.id.visitDetailPrint) {
            Visit visit = viewModel.getVisit().get();
            List<PrintDesign> designs = viewModel.getPrintDesigns().getValue();
            if ((visit != null) && (designs != null) && (designs.size() > 0)) {
                VisitPrintDesignPickerFragment.getInstance(designs, currentVisitGuid,
                        visit.getReference()).showSafely(this, VisitPrintDesignPickerFragment.TAG);
            }
            return true;
        }

        if ((itemId == R.id.visitDetailShowCompletedTasks) || (itemId == R.id.visitDetailHideCompletedTasks)) {
            if (viewModel.getTasks() != null) {
                viewModel.toggleIncludeCompleted();
            }

            return true;
        }

        // Unlocking asks for confirmation through a dialog, while locking takes effect
        // immediately.
        if (itemId == R.id.visitDetailLockVisitMenuItem) {
            if (visitLocked) {
                promptUnlockVisit(false);
            } else {
                viewModel.setVisitLocked(true);
            }
            return true;
        }

        // Up first closes an open filter, and navigates back only when no filter was open.
        if (itemId == android.R.id.home) {
            if (!closeFilter()) {
                requireActivity().onBackPressed();
            }

            return true;
        }

        if (itemId == R.id.visitDetailFolio) {
            folioFragment.openDrawer();
            return true;
        }

        if (itemId == R.id.visitDetailOmitRemaining) {
            promptOmitRemainingTasks();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the lock flag, guid and title. Scroll state is saved as a full viewport for the grid
     * manager and as the first visible position for a list manager.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(VISIT_LOCKED_KEY, visitLocked);
        outState.putSerializable(CURRENT_VISIT_GUID_KEY, currentVisitGuid);
        outState.putString(ACTIONBAR_TITLE_KEY, actionBarTitle);
        if (binding == null) return;
        RecyclerView.LayoutManager manager = binding.visitTasksList.getLayoutManager();
        if (manager == null) {
            return;
        }

        if (manager instanceof SnippetLayoutManager) {
            outState.putParcelable(VIEWPORT_KEY, manager.onSaveInstanceState());
        }

        if (manager instanceof LinearLayoutManager) {
            outState.putInt(SCROLL_POSITION_KEY, ((LinearLayoutManager) manager).findFirstVisibleItemPosition());
        }
    }

    /**
     * The folio drawer is closed before the special instructions dialog is shown. The dialog's tag
     * is one of those checked by isRootFragment.
     */
    @Override
    public void onSpecialInstructionsClicked(View caller) {
        if (!isResumed()) {
            return;
        }

        if (folioFragment != null) {
            folioFragment.closeDrawer();
        }

        Visit visit = viewModel.getVisit().get();

        SpecialInstructionsDialogFragment
                .newInstance(visit.getGuid(), visit.getSpecialInstructions())
                .show(fragmentManager, "VISITS_SPECIAL_INSTRUCTIONS_FRAGMENT");
    }

    /**
     * Event subscriptions last from onStart to onStop only, so a stopped fragment never reacts to
     * bus events.
     */
    @Override
    public void onStart() {
        super.onStart();
        subscribeToEvents();
    }

    @Override
    public void onStop() {
        unsubscribeFromEvents();
        super.onStop();
    }

    /**
     * The order of checks sets what a completed visit allows: folio and menu tasks still open,
     * while status and appointment tasks are blocked. Coded, text, coded list and form tasks also
     * need an editable visit. Other task types are ignored.
     */
    @Override
    public void onTaskClicked(Task t) {
        if (!t.isTaskDependencyStateEnabled()) return;
        if ((!isResumed()) || (!isRootFragment()) || (t.getStatus() == TaskStatus.Deleted)) {
            return;
        }

        if ((t.getTaskType().equals(TaskType.Folio))) {
            viewModel.openFolioTask((FolioTask) t);
            return;
        }

        if (t.getTaskType().equals(TaskType.Menu)) {
            openMenuTask(t);
            return;
        }

        if (isComplete) {
            return;
        }

        if (t.getTaskType().equals(TaskType.Status)) {
            viewModel.changeStatus((StatusTask) t);
            return;
        }

        // A completed appointment task does nothing. A disabled follow-up provider shows an error
        // and resets auto-launch flags so the task is not retried automatically.
        if (t.getTaskType().equals(TaskType.Appointment)) {
            if (t.getStatus() == TaskStatus.Completed) {
                return;
            }

            if (viewModel.getVisit().get().getWorkType().getFollowUpAppointmentSettings().getProvider() == FollowUpAppointmentProvider.Disabled) {
                showToast(SettingsHolder.getSettings().getString(R.string.visit_follow_up_error_message));
                viewModel.resetAutoLaunchFlags();
            } else {
                followUpWizard.start(this, R.id.visitHomeActivityDetailFragment, viewModel.getVisit().get(), t);
            }

            return;
        }

        if (!isEditable) {
            return;
        }

        if ((t.getTaskType().equals(TaskType.Coded)) || (t.getTaskType().equals(TaskType.Text))) {
            UpdateCodedTaskQuantityDialogFragment.getInstance(viewModel.getVisit().get(), t)
                    .showSafely(this, UpdateCodedTaskQuantityDialogFragment.TAG);
            return;
        }

        if (t.getTaskType().equals(TaskType.CodedList)) {
            hideKeyboard();
            openCodedListTask((CodedListTask) t);
            return;
        }

        if ((t.getTaskType().equals(TaskType.Form)) || (t.getTaskType().equals(TaskType.Asset))) {
            // An existing capture fragment is shown again rather than opening a second form.
            CaptureFragmentBase fragment = (CaptureFragmentBase) fragmentManager.findFragmentByTag(CaptureFragmentBase.TAG);

            fragment = fragment != null
                    ? fragment
                    : FormTaskFragment.createForEdit(R.id.visitHomeActivityDetailFragment, viewModel.getVisit().get().getGuid(), t, TAG, null);
            navigateToForm(fragment);
            return;
        }
    }

    @Override
    public void onTaskHeaderClicked(View caller) {
        viewModel.toggleIncludeCompleted();
    }

    /**
     * Always returns true, so a long press is consumed even when no dialog appears. Omitted forms
     * and completed folio or status tasks have no options, and the dialog shows only when it
     * reports options.
     */
    @Override
    public boolean onTaskLongClicked(Task t) {
        if ((!t.isTaskDependencyStateEnabled()) || !isEditable || isComplete || !isResumed() || !isRootFragment() || !t.isActionable()) {
            return true;
        }

        if ((t.getTaskType().equals(TaskType.Form)) && (t.getStatus().equals(TaskStatus.Omitted))) {
            return true;
        }

        if ((t.getTaskType().equals(TaskType.Folio)) && (t.getStatus().equals(TaskStatus.Completed))) {
            return true;
        }

        if ((t.getTaskType().equals(TaskType.Status)) && (t.getStatus().equals(TaskStatus.Completed))) {
            return true;
        }

        TaskOptionDialogFragment dialog = new TaskOptionDialogFragment();
        dialog.setup(viewModel.getVisit().get(), t);
        if (dialog.hasOptions()) {
            dialog.show(fragmentManager, null);
        }
        return true;
    }

    /**
     * Only the first action is used. Its URL is decoded and trimmed, and its placeholders are
     * resolved before it opens.
     */
    @Override
    public void onTextualSnippetClicked(TextualSnippet textualSnippet) {
        if ((textualSnippet.getActions() == null) || (textualSnippet.getActions().size() == 0)) {
            return;
        }

        SnippetAction action = (SnippetAction) textualSnippet.getActions().get(0);

        String output = action.getUrl();

        if (!StringUtils.isEmpty(output)) {
            MutableHolder<String> resultHolder = new MutableHolder<>();
            PlaceholderResolver.resolvePlaceholders(Uri.decode(output).trim(),
                    new WebAppUrlMapperDataSource(), resultHolder);
            output = resultHolder.getValue();
        }

        // Counts as mapped when resolution changed the URL. An empty result counts too, since it
        // then differs from a non-empty original.
        textualSnippetActionsAnalytics(action, false == StringUtils.equalsNullSafe(output, action.getUrl()));

        if (StringUtils.isEmpty(output)) {
            showErrorToast();
            return;
        }

        // Form and folio actions carry the snippet guid as a query parameter.
        DeepLinkHandler.openUri((action instanceof FormsSnippetAction || action instanceof FolioSnippetAction ?
                Uri.parse(output).buildUpon().appendQueryParameter("TM-SNIPPETGUID", textualSnippet.getGuid().toString()).toString() :
                output), this);
    }

    /**
     * Toggles a task's status only when the task is enabled, the screen is resumed with no
     * overlay, and the visit is editable, incomplete and the task not deleted.
     */
    @Override
    public void onToggleTaskClicked(Task t) {
        if (!t.isTaskDependencyStateEnabled()) return;

        if ((!isResumed()) || (!isRootFragment()) || (!isEditable)) {
            return;
        }

        if (isComplete || (t.getStatus() == TaskStatus.Deleted)) {
            return;
        }

        viewModel.toggleTask(t);
    }

    /**
     * Opens the visit's address in a map app at zoom level 17. With a valid geo position it uses
     * the coordinates and labels the pin with the full address; otherwise it searches for the
     * encoded display address from 0,0.
     */
    @Override
    public void onVisitMapClicked() {
        if ((!isResumed()) || (getContext() == null)) {
            return;
        }

        Visit visit = viewModel.getVisit().get();

        String encodedAddress = Uri.encode(visit.getFullDisplayAddress());
        boolean hasGeoPos = visit.hasCorrectGeoPosition();

        // For example, with latitude 51.5 and longitude -0.1, the URI has the form
        // geo:51.5,-0.1?q=51.5,-0.1(address)&z=17.
        String mapUri = (hasGeoPos ?
                String.format("geo:%1$s,%2$s?q=%3$s,%4$s(%5$s)&z=%6$s",
                        visit.getLatitude(), visit.getLongitude(),
                        visit.getLatitude(), visit.getLongitude(),
                        visit.getFullAddress(),
                        Integer.valueOf(17)) :
                String.format("geo:0,0?q=%1$s&z=%2$s",
                        encodedAddress,
                        Integer.valueOf(17)));

        ExternalApp externalService = ServiceLocator.getDefault().getInstance(ExternalApp.class);

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUri));

        // Fall back to a web map when no app can handle the geo URI.
        if (!externalService.matches(getContext(), mapIntent)) {
            mapUri = (hasGeoPos ?
                            String.format("http://maps.google.com/maps?q=%1$s,%2$s&z=%3$s",
                                    visit.getLatitude(), visit.getLongitude(), Integer.valueOf(17)) :
                            String.format("http://maps.google.com/maps?q=%1$s&z=%2$s",
                                    encodedAddress, Integer.valueOf(17)));
        }

        // The same intent is reused, and its data is set to the geo URI or the web fallback.
        mapIntent.setData(Uri.parse(mapUri));
        BaseApplication.setExternalActivityActive(true);
        startActivity(mapIntent);
    }

    /**
     * Applying a filter ends any deferral and keeps the text, so it can be restored after the
     * folio closes or the menu is rebuilt.
     */
    @Override
    protected void setFilter(@Nullable String filterText) {
        isFilteringDeferred = false;
        this.filterText = filterText;
        viewModel.filterSnippets(filterText);
    }

    @Override
    protected void setupFilterView(MenuItem filterMenuItem) {
        super.setupFilterView(filterMenuItem);

        // A filter that was active before the menu was rebuilt is reopened and its text put back,
        // but only on the root level once a visit is loaded.
        if ((viewModel.getLiveVisit().getValue() != null) && (isRootFragment()) && (isFiltering)) {
            isFiltering = true;
            filterView.setIconified(false);
            filterMenuItem.expandActionView();
            filterView.setQuery(filterText, true);
            refreshActionBarItems();
        }
    }

    /**
     * Resets the folio-accessed state as well as showing the toast, so a task waiting on the
     * launch is not left pending.
     */
    @Override
    public void showLaunchError() {
        viewModel.folioAccessed(false);
        showErrorToast();
    }

    @Override
    public void externalActionLaunched() {

    }

    @Override
    protected boolean onLoadData() {
        return true;
    }
}
