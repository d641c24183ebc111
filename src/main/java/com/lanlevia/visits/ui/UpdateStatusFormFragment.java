/*
 * Runs one form-capture step of a visit status change, saving the filled form together with the
 * visit and, when ADD_AS_TASK is set, a form task built from it. createInstance puts the visit
 * metadata and ids into the fragment arguments. setFirstStep and provideValues write FIRST and the
 * GUARDIAN_* values into those arguments, and onCreate reads them. onLoadData fetches the visit
 * asynchronously, and visitLoadComplete registers the evaluator and capture contexts before the
 * base form loads. executeSave either saves at once or first starts Guardian; the save quietly
 * does nothing until both the visit and the response are set.
 */
package com.lanlevia.visits.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.appinterop.guardian.GuardianManager;
import com.lanlevia.appinterop.guardian.GuardianResult;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormCaptureMode;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.events.CloseFormFillViewEvent;
import com.lanlevia.forms.ui.CaptureFragment;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.StatusChangeValues;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormTask;
import com.lanlevia.visits.entities.task.TaskAdditionalProperty;
import com.lanlevia.visits.events.TaskClosed;
import com.lanlevia.visits.messages.IVisitsTranslator;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.SaveFormStatusChangeRequest;
import com.lanlevia.visits.service.SaveFormStatusChangeResponse;

import java.util.List;
import java.util.UUID;

public class UpdateStatusFormFragment extends CaptureFragment
    implements IStatusChangeStep {

  public final static String TAG = UIUtils.generateTag(UpdateStatusFormFragment.class);

  private boolean isFirstStep;
  private String guardianContent;
  private int guardianDuration;
  private Visit visit;
  /**
   * Set on each executeSave and read later by internalExecuteSaveForm and afterSave, possibly from
   * the Guardian callback.
   */
  private boolean shouldKeepFormOpen;
  /**
   * Stays null unless ADD_AS_TASK is set; setFormResponse then rebuilds it for every response.
   */
  private FormTask task = null;

  private IVisitsTranslator visitsTranslator;
  private IUserService userService;
  private boolean addAsTask;
  /**
   * Built in visitLoadComplete only when ADD_AS_TASK is set, so createTask attaches properties
   * only after the visit has loaded.
   */
  private AdditionalPropertyCollection collection;

  /**
   * Becomes the form metadata, which attachMetadata sets on a response whose metadata is empty;
   * CLIENTREF is added only when the visit has a non-empty client reference. FIRST,
   * PARENT_TASK_GUID and the Guardian keys are not set here, so they read as false, null or absent
   * unless added to the arguments later.
   */
  public static UpdateStatusFormFragment createInstance(int captureControllerContainerId, int formId, Visit visit, boolean addAsTask, String statusFlow) {
    Bundle bundle = new Bundle();
    NameValuePairCollection metadata = new NameValuePairCollection();
    metadata.add("STATUSFLOW", statusFlow);
    metadata.add("TM-VISITGUID", visit.getGuid().toString());
    metadata.add("REFERENCE", visit.getReference());
    metadata.add("WORKTYPE", visit.getWorkType().getReference());
    metadata.add("COMPANY", visit.getCompany());
    metadata.add("PROPREF", visit.getContactReference());

    if (!StringUtils.isEmpty(visit.getClientReference())) {
      metadata.add("CLIENTREF", visit.getClientReference());
    }

    bundle.putInt("CAPTURE_CONTROLLER_CONTAINER_ID", captureControllerContainerId);
    bundle.putInt("FORM_ID", formId);
    bundle.putSerializable("METADATA", metadata);
    bundle.putBoolean("INCLUDE_COMPLETED_OR_SUBMITTED", false);
    bundle.putSerializable("VISIT_GUID", visit.getGuid());
    bundle.putBoolean("ADD_AS_TASK", addAsTask);
    UpdateStatusFormFragment fragment = new UpdateStatusFormFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * The task guid comes from the TM-TASKGUID metadata that attachMetadata generates;
   * UUID.fromString throws if that entry is missing or malformed. The description falls back to
   * the form's reference when formDescription is empty.
   */
  private FormTask createTask() {
    FormTask task = new FormTask();
    task.setGuid(UUID.fromString(response.getMetadata().get("TM-TASKGUID")));
    task.setVisitGuid((UUID) getArguments().getSerializable("VISIT_GUID"));
    task.setParentGuid((UUID) getArguments().getSerializable("PARENT_TASK_GUID"));
    task.setFormId(formId);
    task.setDescription(!StringUtils.isEmpty(formDescription) ? formDescription : response.getForm().getIdentity().getReference());
    if (collection != null) task.setAdditionalProperties(collection);
    task.setFormResultGuid(response.getGuid());
    task.setTaskStatus(task.translate(response.getStatus()));
    task.setComplete(true);
    return task;
  }

  private void dismiss() {
    ((DialogFragment)getParentFragment()).dismiss();
  }

  /**
   * With shouldKeepFormOpen, the task status is first taken from the Submitted or Completed
   * response, and then the response is reset to InProgress. As a result the request carries no
   * task. For example, a Completed response saved with keep-open is sent as InProgress with a null
   * task.
   */
  private void internalExecuteSaveForm(final MessageHandler<List<ElementResponse>> onFailure, final MessageHandler<UUID> onSuccess) {
    if(this.visit == null){
      return;
    }

    if(this.response == null){
      return;
    }
    //Assigning status to task before sending the request in case of form to task conversion
    if(addAsTask && (this.response.getStatus() == FormResponseStatus.Submitted
        || this.response.getStatus() == FormResponseStatus.Completed)) {
      task.setFormResultGuid(this.response.getGuid());
      task.setTaskStatus(task.translate(this.response.getStatus()));
      response.getMetadata().set("TM-TASKGUID", task.getGuid().toString());
    }

    // Captured as final so the anonymous listener can read the response guid after the request
    // returns.
    final FormResponse currentResponse = this.response;
    if (shouldKeepFormOpen) {
      this.response.setStatus(FormResponseStatus.InProgress);
    }

    SaveFormStatusChangeRequest request = new SaveFormStatusChangeRequest(
        response, visit,
        response.getStatus() == FormResponseStatus.Submitted ||
        response.getStatus() == FormResponseStatus.Completed ? task : null);
        sendRequest(request, new LoadCompleteListener<SaveFormStatusChangeRequest, SaveFormStatusChangeResponse>() {
          @Override
          public void loadComplete(RequestResult<SaveFormStatusChangeRequest, SaveFormStatusChangeResponse> result) {
            if (onFailure != null) {
              onFailure.perform(((SaveFormStatusChangeResponse)result.getResponse()).getFailures());
            }
            else {
              onSuccess.perform(currentResponse.getGuid());
            }
          }
        });
  }

  /**
   * Asynchronous: visitLoadComplete receives the visit when the request completes, and until then
   * visit stays null.
   */
  private void loadVisit() {
    sendRequest(new GetVisitRequest((UUID) getArguments().getSerializable("VISIT_GUID")), new LoadCompleteListener<GetVisitRequest, GetVisitResponse>() {
      @Override
      public void loadComplete(RequestResult<GetVisitRequest, GetVisitResponse> result) {
          visitLoadComplete(result.getResponse().getVisit());
      }
    });
  }

  /**
   * Counts the device as online if any network reported by getAllNetworkInfo is connected. When
   * offline, it clears the busy state, dismisses the progress dialog and shows the failure toast
   * without calling either handler, so nothing is saved.
   */
  private void tryStartGuardian(
      final String guardianContent, final MessageHandler<List<ElementResponse>> onFailure,
      final MessageHandler<UUID> onSuccess) {
    UIUtils.showProgressDialogFragment(getBaseActivity(), R.string.guardian_communication_text);
    ConnectivityManager connectivityManager =
        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
    boolean isConnected = false;
    for (int i = 0; i < networkInfo.length; i++) {
      if (networkInfo[i].isConnected()) {
        isConnected = true;
        break;
      }
    }
    final GuardianManager guardianManager =
      (GuardianManager) ServiceLocator
        .getDefault()
        .getInstance(GuardianManager.class);

    if (isConnected) {
      final Context context = getActivity();
      guardianManager.start(getActivity(),
          (UUID) getArguments().getSerializable("VISIT_GUID"),
        guardianDuration,
        guardianContent, new MessageHandler<GuardianResult>() {
          @Override
          public void perform(GuardianResult result) {
            // The progress dialog is dismissed only while the fragment is resumed, because the
            // callback can arrive after the fragment has left the foreground.
            if (isResumed()) {
              UIUtils.dismissProgressDialogFragment(getBaseActivity());
            }

            // Only result code 1 goes on to save, with the save's own handlers. Any other
            // code shows the toast and stops Guardian for the visit the result names.
            if (result.getResultCode() == 1) {
              internalExecuteSaveForm(onFailure, onSuccess);
            }
            else {
              Toast
                  .makeText(
                      context,
                      SettingsHolder
                          .getSettings()
                          .getString(
                              R.string.guardian_failed_message),
                      Toast.LENGTH_LONG)
                  .show();
              guardianManager.stop(context, result.getVisitId(), false);
            }
          }
        });
    } else {
      toggleBusy(false);
      UIUtils.dismissProgressDialogFragment(getBaseActivity());
      Toast
      .makeText(
          getActivity(),
          SettingsHolder
              .getSettings()
              .getString(
                  R.string.guardian_failed_message),
          Toast.LENGTH_LONG)
      .show();
    }
  }

  /**
   * Any status other than InProgress moves the parent to its next step, so the parent must
   * implement IGoToNextStep. An InProgress save on the first step closes the parent dialog unless
   * the form is kept open; otherwise the step stays where it is.
   */
  @Override
  protected void afterSave(){
    if(response.getStatus() != FormResponseStatus.InProgress){
      ((IGoToNextStep)getParentFragment()).goToNextStep();
    }
    else if(isFirstStep && !shouldKeepFormOpen){
      dismiss();
    }
  }

  /**
   * A response with no metadata takes the supplied collection, plus a freshly generated
   * TM-TASKGUID when ADD_AS_TASK is set. Existing metadata is changed only for tasks: a missing
   * TM-TASKGUID is generated, and an entry equal to the compared constant is replaced, while any
   * other value is kept.
   */
  @Override
  protected void attachMetadata(FormResponse response, NameValuePairCollection metadata) {

    if(response.getMetadata() == null || response.getMetadata().size() == 0) {
      if(addAsTask){
        metadata.add("TM-TASKGUID", UUID.randomUUID().toString());
      }
      response.setMetadata(metadata);
    } else if (addAsTask){
      if(response.getMetadata().containsKey("TM-TASKGUID") &&
          response.getMetadata().get("TM-TASKGUID").equalsIgnoreCase("00000000-0000-0000-0000-000000000000")){
        response.getMetadata().set("TM-TASKGUID", UUID.randomUUID().toString());
      }
      else if (!response.getMetadata().containsKey("TM-TASKGUID")) {
        response.getMetadata().set("TM-TASKGUID", UUID.randomUUID().toString());
      }
    }

  }

  /**
   * A null response only closes the parent dialog. On the first step, or for a Submitted or
   * Completed response, capture closes and TaskClosed is published; the dialog is also dismissed
   * only when the status is neither Submitted nor Completed. Any other case clears the response
   * and pops the back stack, which returns to the previous step.
   */
  @Override
  protected void closeFormCapture(boolean disposing) {

    if (response == null) {
      dismiss();
    }
    else if (isFirstStep || response.getStatus() == FormResponseStatus.Submitted
        || response.getStatus() == FormResponseStatus.Completed) {
      if(response.getStatus() != FormResponseStatus.Submitted
          && response.getStatus() != FormResponseStatus.Completed) {
        dismiss();
      }
      super.closeFormCapture(disposing);
      eventAggregator.publish(TaskClosed.class, new TaskClosed());
    } else {
      setResponse(null);
      eventAggregator.publish(CloseFormFillViewEvent.class, new CloseFormFillViewEvent());
      removeViews();
      getParentFragmentManager().popBackStackImmediate();
    }
  }

  @Override
  protected void executeSave(boolean shouldKeepFormOpen,
      final MessageHandler<List<ElementResponse>> onFailure,
      final MessageHandler<UUID> onSuccess) {
    // With Guardian content, saving waits for Guardian.
    this.shouldKeepFormOpen = shouldKeepFormOpen;
    // tryStartGuardian saves only when Guardian reports result code 1.
    if (!StringUtils.isEmpty(guardianContent)) {
      tryStartGuardian(guardianContent, onFailure, onSuccess);
    }
    else {
      internalExecuteSaveForm(onFailure, onSuccess);
    }

  }

  /**
   * Reads this.visit, so this depends on the visit having loaded.
   */
  @Override protected String generateMessageAppKey(FormResponse response) {
    return visitsTranslator.getApplicationKey(this.visit, userService.getUser());
  }

  @Override
  protected boolean getShouldSubmit() {
    // For a task, submission depends on the form's submit-on-completion flag, and a missing
    // response or form counts as false. Without ADD_AS_TASK the form is always submitted.
    if(addAsTask && (response == null || response.getForm() == null || !response.getForm().getSubmitOnCompletion())){
      return false;
    }
    return true;
  }

  @Override
  public boolean isFirstStep() {
    return isFirstStep;
  }

  @Override
  public boolean isAnimatedTransition() {
    return true;
  }

  @Override
  public void getValues(StatusChangeValues values) {

  }

  /**
   * The flags come from the arguments rather than from setters, so setFirstStep and provideValues
   * must run before onCreate to take effect. guardianDuration is read only when GUARDIAN_CONTENT
   * exists.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(false);
    addAsTask = getArguments().getBoolean("ADD_AS_TASK");
    isFirstStep = getArguments().getBoolean("FIRST");
    if (getArguments().containsKey("GUARDIAN_CONTENT")) {
      guardianContent = getArguments().getString("GUARDIAN_CONTENT");
      guardianDuration = getArguments().getInt("GUARDIAN_DURATION");
    }
    visitsTranslator = ServiceLocator.getDefault().getInstance(IVisitsTranslator.class);
    userService = ServiceLocator.getDefault().getInstance(IUserService.class);
  }

  @Override
  protected void onFailuresFound(boolean afterSave) {
    super.onFailuresFound(afterSave);

    // The Guardian session for the visit is stopped with the flag true whenever validation
    // failures appear and Guardian content is configured.
    if (!StringUtils.isEmpty(guardianContent)) {
      GuardianManager guardianManager =
        (GuardianManager) ServiceLocator
          .getDefault()
          .getInstance(GuardianManager.class);
      guardianManager.stop(getActivity(), (UUID)getArguments().getSerializable("VISIT_GUID"), true);
    }

  }

  @Override
  public boolean onLoadData() {
    loadVisit();
    return true;
  }

  @Override
  public void provideValues(StatusChangeValues values) {
    // Empty Guardian content leaves the arguments untouched, so the save then runs directly
    // without Guardian.
    if (!StringUtils.isEmpty(values.getGuardianContent())) {
      Bundle bundle = getArguments();
      bundle.putString("GUARDIAN_CONTENT", values.getGuardianContent());
      bundle.putInt("GUARDIAN_DURATION", values.getGuardianDuration());
    }
  }

  @Override
  public void setFirstStep(boolean isFirstStep) {
    // Only the arguments change; the isFirstStep field picks this up in onCreate.
    getArguments().putBoolean("FIRST", isFirstStep);
  }

  @Override
  public void setLastStep(boolean isLastStep) {

  }

  @Override
  protected void setFormResponse(FormResponse response, String title) {
    // The base call runs first so that createTask reads the new response.
    super.setFormResponse(response, title);
    if(!addAsTask) return;
    //Creating the task and add it to context, the task will get updated during form/task status change
    this.task = createTask();
    // The evaluator sees the same task object that internalExecuteSaveForm later updates and
    // sends.
    formActionEvaluator.addOrUpdateContext("TASK", this.task);
  }

  @Override
  protected boolean shouldSetTransactionCustomAnimationOnRestoreAndRemoveViews() {
      return !UIUtils.isTablet(getActivity());
  }

  public void visitLoadComplete(Visit visit) {
    // A null visit stops loading here: the base onLoadData is not called and no contexts are
    // registered.
    if (visit == null) {
      return;
    }
    this.visit = visit;
    formActionEvaluator.addOrUpdateContext("VISIT", visit);
    formActionEvaluator.addOrUpdateContext("PARENT_TASK_GUID", getArguments().getSerializable("PARENT_TASK_GUID"));
    formActionEvaluator.addOrUpdateContext("FORM_CAPTURE_MODE", FormCaptureMode.StatusChange);
    // Old capture contexts are cleared before the visit's and the task's are added, so contexts do
    // not pile up across loads.
    captureContextService.clearContexts();
    captureContextService.addContext(MappingType.VisitAdditionalProperty, visit.getAdditionalProperties());
    messageQueue = visit.getWorkType().getMessageQueue();
    if(addAsTask){
      collection = new AdditionalPropertyCollection(TaskAdditionalProperty.class);
      // The task properties reuse the visit's property definitions but start as a separate
      // collection.
      collection.setPropertyDefinitions(this.visit.getAdditionalProperties().getPropertyDefinitions());
      captureContextService.addContext(MappingType.TaskAdditionalProperty, collection);
    }
    // Runs last so that the form loads with the visit, task and capture contexts already in place.
    super.onLoadData();
  }

}
