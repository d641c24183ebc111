/*
 * Presents the task choices that can be added to a visit and routes each choice to the next
 * screen. Loading is a chain of requests. onLoadData fetches the visit, and visitLoaded then
 * fetches either the forms of one application, when an application guid was supplied, or all
 * applications for the visit's work type. The catalogue description is fetched only when the visit
 * has a catalogue id and its work type codes tasks inline. Each response handler either jumps
 * straight to one screen when only one choice exists, or fills the shared items list and shows it.
 * Choosing an application replaces this fragment with a new instance of the same class scoped to
 * that application, so one class serves both the application level and the form level.
 */
package com.lanlevia.visits.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.lanlevia.R;
import com.lanlevia.common.entities.SelectableItem;
import com.lanlevia.common.ui.SelectableItemListAdapter;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.ApplicationForm;
import com.lanlevia.forms.events.FormCaptureStarted;
import com.lanlevia.shell.Application;
import com.lanlevia.shell.ApplicationAction;
import com.lanlevia.shell.ApplicationType;
import com.lanlevia.shell.TM5Compatibility;
import com.lanlevia.shell.service.LoadApplicationFormsRequest;
import com.lanlevia.shell.service.LoadApplicationFormsResponse;
import com.lanlevia.shell.service.LoadApplicationsRequest;
import com.lanlevia.shell.service.LoadApplicationsResponse;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.AddTaskVariationEvent;
import com.lanlevia.visits.service.GetCatalogueDescriptionRequest;
import com.lanlevia.visits.service.GetCatalogueDescriptionResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TaskVariationSelectionFragment extends VisitFragment {

  public static final String TAG = UIUtils.generateTag(TaskVariationSelectionFragment.class);
  /**
   * Argument keys for the application this instance is scoped to; createInstance writes them and
   * onCreate reads them back, so both sides must use the same constants.
   */
  private static final String APPLICATION_GUID = "APPLICATION_GUID";
  private static final String APPLICATION_IS_ASSET = "APPLICATION_IS_ASSET";
  private static final String APPLICATION_IS_VARIATION_ROOT_ONLY = "APPLICATION_IS_VARIATION_ROOT_ONLY";
  private static final String APPLICATION_IS_VARIATIONS_ADD_AS_TASK = "APPLICATION_IS_VARIATIONS_ADD_AS_TASK";

  private ProgressBar progressBar;
  private View emptyView;
  private ListView listView;

  /**
   * When null, visitLoaded loads every application for the visit instead of one application's
   * forms.
   */
  private UUID applicationGuid;
  private boolean applicationIsAsset;
  private boolean applicationIsVariationRootOnly;
  private boolean applicationIsVariationAddAsTask;
  /**
   * The options currently listed; the field outlives the view, so onCreateView and onStart can
   * redisplay them without another load.
   */
  private List<SelectableItem> items = new ArrayList<>();

  private int availableVisitTaskCount;
  private String catalogueDescription;
  private List<Application> applications;
  private UUID parentTaskGuid;
  private Visit visit;

  /**
   * Top-level entry point that passes a fresh Application so the application keys are still
   * written; that application's guid then decides in visitLoaded which list is loaded.
   */
  public static TaskVariationSelectionFragment createInstance(UUID visitGuid, UUID parentVisitTaskGuid,
      int availableVisitTaskCount) {
    return createInstance(visitGuid, parentVisitTaskGuid, availableVisitTaskCount, new Application());
  }

  @Override
  public ListView getListViewForScrolling() {
    return listView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(false);

    availableVisitTaskCount = getArguments().getInt("AVAILABLE_VISIT_TASK_COUNT");
    applicationGuid = (UUID) getArguments().getSerializable(APPLICATION_GUID);
    applicationIsAsset = getArguments().getBoolean(APPLICATION_IS_ASSET);
    applicationIsVariationRootOnly = getArguments().getBoolean(APPLICATION_IS_VARIATION_ROOT_ONLY);
    applicationIsVariationAddAsTask = getArguments().getBoolean(APPLICATION_IS_VARIATIONS_ADD_AS_TASK);
    parentTaskGuid = (UUID) getArguments().getSerializable("PARENT_TASK_GUID");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View currentView = inflater.inflate(R.layout.visit_task_selection_fragment, null);

    progressBar = currentView.findViewById(R.id.add_task_progress_bar);
    emptyView = currentView.findViewById(R.id.visitTaskSelectionEmptyText);
    listView = currentView.findViewById(R.id.taskList);
    listView.setOnItemClickListener(onListItemClickListener);

    // The instance can outlive its view, for example when it comes back from the back stack, so
    // already-built options are rebound at once instead of waiting for a reload.
    if (items.size() > 0) {
      showOptions();
    }

    Toolbar toolbar = currentView.findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.visit_task_select_task);

    return currentView;
  }

  @Override
  public void onDestroy() {
    // Pairs with the subscription made in setupFormOptions.
    eventAggregator.unsubscribe(FormCaptureStarted.class, handleFormCaptureStarted);
    super.onDestroy();
  }

  @Override
  protected boolean onLoadData() {
    // Starts the load chain; every later step waits for onVisitLoaded.
    sendRequest(new GetVisitRequest(visitGuid), onVisitLoaded);
    return super.onLoadData();
  }

  @Override
  public void onStart() {
    /* If items are already present, they can be displayed without reloading - so manually set dataLoaded.*/
    if (items.size() > 0) {
      dataLoaded = true;
    }

    super.onStart();
  }

  /**
   * Stores the visit, the parent task and the application's guid and flags in the arguments bundle
   * so they survive recreation; onCreate reads the application values and the parent task back.
   */
  public static TaskVariationSelectionFragment createInstance(UUID visitGuid, UUID parentVisitTaskGuid,
      int availableVisitTaskCount, Application application) {
    Bundle args = new Bundle();
    args.putSerializable("VISIT_GUID", visitGuid);
    args.putInt("AVAILABLE_VISIT_TASK_COUNT", availableVisitTaskCount);
    args.putSerializable(APPLICATION_GUID, application.getGuid());
    args.putBoolean(APPLICATION_IS_ASSET, application.isAssets());
    args.putBoolean(APPLICATION_IS_VARIATION_ROOT_ONLY, application.isVariationRootOnly());
    args.putBoolean(APPLICATION_IS_VARIATIONS_ADD_AS_TASK, application.isAddVariationAsTask());
    args.putSerializable("PARENT_TASK_GUID", parentVisitTaskGuid);
    TaskVariationSelectionFragment fragment = new TaskVariationSelectionFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private final LoadCompleteListener<GetVisitRequest, GetVisitResponse> onVisitLoaded =
      getResponse -> visitLoaded(getResponse.getResponse().getVisit());

  private final LoadCompleteListener<LoadApplicationsRequest, LoadApplicationsResponse> applicationsLoaded = new LoadCompleteListener<LoadApplicationsRequest, LoadApplicationsResponse>() {
    @Override
    public void loadComplete(RequestResult<LoadApplicationsRequest, LoadApplicationsResponse> requestResponse) {
      // Kept in a field because onCatalogueDescriptionLoaded and setupApplicationOptions read it
      // later.
      applications = requestResponse.getResponse().getApplications();

      // Branch order matters. With one application, text tasks disabled and an inline-coded
      // catalogue, the second branch wins and the catalogue is loaded before the
      // single-application shortcut can fire. With zero applications and no catalogue id, the text
      // task screen opens directly.
      if (applications.size() == 0 && visit.getCatalogueId() == null) {
        // if there are no applications -> act as having clicked the add text task button
        startAddTextTaskFragment(true);
      } else if (visit.getCatalogueId() != null && visit.getWorkType().isCodedTaskInline() ) {
        sendRequest(new GetCatalogueDescriptionRequest(visit.getCatalogueId()), onCatalogueDescriptionLoaded);
      } else if (applications.size() == 1 && !visit.getWorkType().isAddTextTaskEnabled()) {
        // if there is only one application and text tasks are disabled -> act as having clicked the app shortcut
        Application application = applications.get(0);
        // Passing true skips the back stack entry, so pressing back does not land on an empty
        // list.
        startTaskVariationFragment(application, true);
      } else {
        // display the list of task options
        setupOptions();
      }
    }
  };

  private final LoadCompleteListener<GetCatalogueDescriptionRequest, GetCatalogueDescriptionResponse>
      onCatalogueDescriptionLoaded = new LoadCompleteListener<GetCatalogueDescriptionRequest,
      GetCatalogueDescriptionResponse>() {

    @Override
    public void loadComplete(RequestResult<GetCatalogueDescriptionRequest,
        GetCatalogueDescriptionResponse> requestResponse) {

      // Stored so that setupOptions can add the coded task item.
      catalogueDescription = requestResponse.getResponse().getCatalogueDescription();

      if (applications.size() == 0 && !visit.getWorkType().isAddTextTaskEnabled()) {
        // if there are no applications and text tasks are disabled -> no options available
        // act as having clicked the add coded task button
        startAddCodedTaskFragment(catalogueDescription, true);
      } else {
        // coded task at least will be shown
        // display the list of task options
        setupOptions();
      }
    }
  };

  /**
   * position indexes items, the same list that showOptions hands to the adapter.
   */
  private final AdapterView.OnItemClickListener onListItemClickListener = (parent, view, position, id) -> selectionAction(items.get(position), false);

  private final LoadCompleteListener<LoadApplicationFormsRequest, LoadApplicationFormsResponse> formsInfoLoaded = requestResponse -> {
    List<ApplicationForm> actions = requestResponse.getResponse().getActions();
    // Form options replace anything listed earlier rather than adding to it.
    items = new ArrayList<>();
    LoadApplicationFormsRequest request = requestResponse.getRequest();
    // The request carries the application flags that each form item's event reports.
    setupFormOptions(actions, request);
    showFormOptions();
  };

  /**
   * Under a parent task, an application that allows variations only at the root gets a
   * confirmation dialog, which receives the item id and flags instead of the item's action
   * running. Otherwise the item's own action runs with a null view. skipParentTaskWarning is true
   * only when showFormOptions auto-selects a lone form.
   */
  private void selectionAction(SelectableItem selectableItem, Boolean skipParentTaskWarning) {
    if (parentTaskGuid != null && applicationIsVariationRootOnly) {
      VariationRootOnlyDialogFragment createConfirm = VariationRootOnlyDialogFragment.createInstance(applicationIsAsset, applicationIsVariationRootOnly,
          applicationIsVariationAddAsTask, selectableItem.getId(), skipParentTaskWarning);
      createConfirm.showSafely(this, VariationRootOnlyDialogFragment.TAG);
    } else {
      selectableItem.getSelectionAction().perform(null);
    }
  }

  /**
   * Closes the visit screens once form capture begins; this handler is subscribed only when form
   * options are built.
   */
  private final MessageHandler<FormCaptureStarted> handleFormCaptureStarted = formCaptureStarted -> dismissAll();

  private void setupApplicationOptions() {
    for (int i = 0; i < applications.size(); i++) {
      final Application application = applications.get(i);
      SelectableItem item = new SelectableItem();

      item.setDisplayText(application.getDescription());
      item.setOriginalObject(application);
      item.setReferenceGuid(application.getGuid());

      // An application with zero or one action gets type 1, the same as form items; one with two
      // or more gets type 0, like the coded and text items.
      if (application.getActions().size() < 2) {
        item.setType(1);
      } else {
        item.setType(0);
      }

      item.setImageResource(TM5Compatibility.getAppDefaultIcon());
      item.setSelectionAction(v -> startTaskVariationFragment(application, false));

      items.add(item);
    }
  }

  private void setupCodedAndTextOptions(final String catalogueDescription) {
    // The coded item appears only when a description was loaded; on paths that never request it,
    // the field is still null.
    if (!StringUtils.isEmpty(catalogueDescription)) {
      SelectableItem item = new SelectableItem();

      item.setDisplayText(catalogueDescription);
      item.setOriginalObject(visit);
      item.setType(0);
      item.setImageResource(TM5Compatibility.getCodedTaskIcon());
      // Add the task straight away here.
      item.setSelectionAction(v -> startAddCodedTaskFragment(catalogueDescription, false));
      items.add(item);
    }

    // List order ends up as coded task, text task, then applications, because setupOptions adds
    // applications after this method.
    if (!visit.getWorkType().isAddTextTaskEnabled()) return;

    SelectableItem item = new SelectableItem();

    item.setDisplayText(SettingsHolder.getSettings().getString(R.string.visits_add_text_task));
    item.setType(0);
    item.setImageResource(TM5Compatibility.getTextTaskIcon());
    item.setSelectionAction(v -> startAddTextTaskFragment(false));

    items.add(item);
  }

  private void setupFormOptions(List<ApplicationForm> actions, LoadApplicationFormsRequest request) {
    eventAggregator.subscribeDefault(FormCaptureStarted.class, handleFormCaptureStarted);
    for (int i = 0; i < actions.size(); i++) {
      ApplicationAction action = actions.get(i);
      SelectableItem item = new SelectableItem();

      item.setDisplayText(action.getDescription());
      item.setOriginalObject(action);
      item.setType(1);
      item.setId(action.getFormId());
      // item.getId() is read when the item is clicked, and the flags come from the request that
      // produced these forms.
      item.setSelectionAction(v -> eventAggregator.publish(AddTaskVariationEvent.class, new AddTaskVariationEvent(request.isAssetApplication(),
          request.isVariationRootOnly(), request.isVariationAsTask(), item.getId())));
      items.add(item);
    }
  }

  private void setupOptions() {
    setupCodedAndTextOptions(catalogueDescription);
    setupApplicationOptions();
    showOptions();
  }

  private void showFormOptions() {
    // A single form is selected automatically with the parent-task warning skipped, and the list
    // is never shown.
    if (items.size() == 1) {
      selectionAction(items.get(0), true);
    } else {
      showOptions();
    }
  }

  private void showOptions() {
    // The empty view appears instead of the list when items is empty.
    listView.setEmptyView(emptyView);
    listView.setAdapter(new SelectableItemListAdapter(getActivity(), R.layout.visit_task_selection_list_item, items));
    listView.setOnItemClickListener(onListItemClickListener);

    progressBar.setVisibility(View.GONE);
    listView.setVisibility(View.VISIBLE);

    restoreScrollPosition();
  }

  /**
   * When isSingleOption is false, the slide animations and a back stack entry are added so back
   * returns to this list. When it is true, the screen is replaced with no entry, so this list is
   * skipped on back.
   */
  private void startAddCodedTaskFragment(String catalogueDescription, boolean isSingleOption) {
    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
    if (!isSingleOption) {
      transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
          .addToBackStack(null);
    }
    transaction.replace(R.id.containerFragment,
        AddCodedTaskFragment.createInstance(visitGuid, parentTaskGuid, catalogueDescription, availableVisitTaskCount), AddCodedTaskFragment.TAG)
        .commit();
  }

  private void startAddTextTaskFragment(boolean isSingleOption) {
    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
    if (!isSingleOption) {
      transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
          .addToBackStack(null);
    }
    transaction.replace(R.id.containerFragment, AddTextTaskFragment.createInstance(visitGuid, parentTaskGuid, availableVisitTaskCount),
        AddTextTaskFragment.TAG).commit();
  }

  private void startTaskVariationFragment(Application application, boolean isSingleOption) {
    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
    if (!isSingleOption) {
      transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
          .addToBackStack(null);
    }
    // Opens a new instance of this class scoped to the chosen application, which will list that
    // application's forms.
    transaction.replace(R.id.containerFragment,
        createInstance(visitGuid, parentTaskGuid, availableVisitTaskCount, application), TAG).commit();
  }

  /**
   * The visit is stored first because every later response handler reads it.
   */
  private void visitLoaded(Visit loadedVisit) {
    visit = loadedVisit;
    if (visit == null) {
      dismissAll(); // visit not found - close the screens
    } else {
      // if an application has been provided - load forms from it
      if (applicationGuid != null){
        sendRequest(new LoadApplicationFormsRequest(applicationGuid, applicationIsAsset, applicationIsVariationRootOnly,
            applicationIsVariationAddAsTask), formsInfoLoaded);
      } else {
        // load all available applications for the visit
        sendRequest(new LoadApplicationsRequest(ApplicationType.Visits, visit.getWorkTypeGuid()), applicationsLoaded);
      }
    }
  }
}
