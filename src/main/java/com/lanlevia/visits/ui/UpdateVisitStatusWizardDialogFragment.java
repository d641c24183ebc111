package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.appinterop.guardian.GuardianAction;
import com.lanlevia.appinterop.guardian.GuardianManager;
import com.lanlevia.appinterop.guardian.ui.Guardian24ParameterFragment;
import com.lanlevia.appinterop.safehub.ui.SafeCheckStatusChangeStepFragment;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.DialogHelper;
import com.lanlevia.common.ui.Fragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.Confirmation;
import com.lanlevia.visits.entities.StatusChangeValues;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.service.CompleteVisitRequest;
import com.lanlevia.visits.service.GetStatusFlowRequest;
import com.lanlevia.visits.service.GetStatusFlowResponse;
import com.lanlevia.visits.service.GetVisitRequest;
import com.lanlevia.visits.service.GetVisitResponse;
import com.lanlevia.visits.service.StatusRequestBase;
import com.lanlevia.visits.service.StatusResponseBase;
import com.lanlevia.visits.service.UpdateVisitStatusRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import auth.CanGoBackEvent;

/**
 * Dialog responsible for changing a visit's status.<br/>
 * The dialog is wizard like and takes the user trough multiple steps.
 *
 * @see IStatusChangeStep
 */
public class UpdateVisitStatusWizardDialogFragment extends DialogFragment implements IGoToNextStep {

    public static final String TAG = UIUtils.generateTag(UpdateVisitStatusWizardDialogFragment.class);

    /**
     * Arguments must carry VISIT_GUID and STATUS_FLOW_GUID as serialized UUIDs. onCreate and
     * visitLoadComplete read them back with a cast.
     */
    public static UpdateVisitStatusWizardDialogFragment getInstance(Bundle arguments) {
        UpdateVisitStatusWizardDialogFragment instance = new UpdateVisitStatusWizardDialogFragment();
        instance.setArguments(arguments);
        return instance;
    }

    public final static String STATUS_FLOW_GUID = "STATUS_FLOW_GUID";
    public final static String VISIT_GUID = "VISIT_GUID";


    private GuardianManager guardianManager;
    private static final String STATUS_CHANGE_VALUES = "STATUS_CHANGE_VALUES";
    private StatusFlow statusFlow;
    private UUID visitGuid;
    private Visit visit;
    private List<IStatusChangeStep> steps = new ArrayList<>();
    private StatusChangeValues statusChangeValues;
    private boolean visitChanged;
    private boolean goToNextStepAfterLoad;
    private SyncRegistry observer;

    /**
     * Get the fragments manager associated with the {@link R.id#containerFragment} FrameLayout.
     *
     * @return FragmentsManager
     */
    private FragmentManager getFragmentsManager() {
        return getChildFragmentManager();
    }

    /**
     * Check if the fragment is restoring.
     *
     * @return true if the fragments manager already holds fragments.
     */
    private boolean isRestoring() {
        return getFragmentsManager().getFragments() != null && !getFragmentsManager().getFragments().isEmpty();
    }

    /**
     * The back button first goes back through the steps and dismisses the dialog on the first step.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The back key is always consumed. A step that marks the CanGoBackEvent handled comes
        // first, then the fragments manager, and the dialog is dismissed only when neither acts.
        return DialogHelper.buildDialog(this, (dialog, keyCode, event) -> {
            if (DialogHelper.isBackButtonPressed(keyCode, event)) {
                final CanGoBackEvent backEvent = new CanGoBackEvent(null, getActivity());
                getEventAggregator().publish(CanGoBackEvent.class, backEvent);

                if (backEvent.isHandled()) {
                    return true;
                }

                if (getFragmentsManager().getBackStackEntryCount() > 0) {
                    getFragmentsManager().popBackStackImmediate();
                    return true;
                }

                dismissAndUnlockOrientation();
                return true;
            }

            return false;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
        visitGuid = (UUID) getArguments().getSerializable(VISIT_GUID);
        guardianManager = ServiceLocator.getDefault().getInstance(GuardianManager.class);
        // The collected answers survive recreation through the saved state. A fresh dialog starts
        // with empty values.
        statusChangeValues = savedInstanceState != null ? (StatusChangeValues) savedInstanceState.getSerializable(STATUS_CHANGE_VALUES) : new StatusChangeValues();
        observer = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        // Removed again in onDestroy. While it is registered, a change to this visit closes the
        // wizard: at once if resumed, otherwise on the next onResume.
        observer.startListening(Visit.class, visitGuid, listener);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.update_visit_status_dialog_wizard, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading chain is visit, then status flow, then steps. The first step is added only
        // after both requests have returned.
        loadVisit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        observer.stopListening(Visit.class, visitGuid, listener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putSerializable(STATUS_CHANGE_VALUES, statusChangeValues);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by the sync listener while the dialog was not resumed, so the dismissal is deferred
        // to here.
        if (visitChanged) {
            dismissAndUnlockOrientation();
        }
    }

    /**
     * Dismisses the dialog and unlocks the orientation changes
     */
    private void dismissAndUnlockOrientation() {
        UIUtils.dismissProgressDialogFragment(getActivity());
        dismiss();
        UIUtils.unlockOrientation();
    }

    /**
     * Get the {@link #TAG} that matches the step
     *
     * @param step The step to check for.
     * @return The tag that fits the step.
     */
    private String getTag(IStatusChangeStep step) {
        // Only the form step gets a tag. Every other step is added with a null tag.
        if (step instanceof UpdateStatusFormFragment) {
            return UpdateStatusFormFragment.TAG;
        }

        return null;
    }

    @Override
    public void goToNextStep() {
        // If this is called before the status flow has loaded, the request is remembered and
        // replayed by onStatusFlowLoaded.
        if (steps.size() == 0) {
            goToNextStepAfterLoad = true;
            return;
        }

        // Example with steps [ReasonCodes, VisitAppointmentKept, AppointmentKeptReasonCodes, Form]
        // and a count of 1: the values are read from VisitAppointmentKept. If its reason codes are
        // null, stepIndex becomes 3 and Form is shown next.
        int stepIndex = getFragmentsManager().getBackStackEntryCount();
        // if this is the visit reason confirmation and it is not among the shown fragments then lets skip it
        if (steps.get(stepIndex) instanceof ReasonCodesFragment && !getFragmentsManager().getFragments().contains(steps.get(stepIndex))) {
            stepIndex++;
        }

        // Move to the next step.
        stepIndex = stepIndex + 1;
        // The values are copied out before the next step receives them through provideValues, so
        // each step sees what earlier steps collected.
        final IStatusChangeStep step = steps.get(stepIndex - 1);

        step.getValues(statusChangeValues);


        // If this step is a visit appointment kept step and no appointment reason codes have been set
        // then lets skip the step
        if (step instanceof VisitAppointmentKeptFragment && statusChangeValues.getAppointmentReasonCodes() == null) {
            stepIndex = stepIndex + 1;
        }

        // If there is no next step then perform the status change
        if (steps.size() == (stepIndex)) {
            performUpdate();
            return;
        }

        final IStatusChangeStep nextStep = steps.get(stepIndex);
        nextStep.provideValues(statusChangeValues);

        final FragmentTransaction transaction = getFragmentsManager().beginTransaction();
        if (nextStep.isAnimatedTransition()) {
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
        }
        transaction.replace(R.id.containerFragment, (Fragment) nextStep, getTag(nextStep));
        transaction.addToBackStack(null);
        transaction.commit();

    }

    /**
     * perform the actual status change
     */
    @SuppressWarnings("ConstantConditions")
    private void performUpdate() {
        // With no loaded visit the update is silently skipped.
        if (visit == null) {
            return;
        }

        // The orientation stays locked until visitStatusUpdated or a dismissal unlocks it.
        UIUtils.lockScreenOrientation(requireActivity());

        final String message;
        // Completed or cancelled targets send a CompleteVisitRequest carrying the appointment-kept
        // answers. Other targets send only the reason code and notes.
        if (statusFlow.getToStatus().isCompletedOrCancelled()) {
            message = SettingsHolder.getSettings().getFormattedStrings(R.string.visit_completing_dialog_message, FormatterHolder.format(true, false));
            sendRequest(new CompleteVisitRequest(visit, statusFlow, statusChangeValues.getReasonCode(),
                    statusChangeValues.getReasonNotes(), statusChangeValues.getAppointmentKept(), statusChangeValues.getAppointmentReason(),
                    statusChangeValues.getAppointmentNotes(), true, null, null), visitStatusUpdated);
        } else {
            message = SettingsHolder.getSettings().getFormattedStrings(R.string.visit_updating_status_dialog_message, FormatterHolder.format(true, false));
            sendRequest(new UpdateVisitStatusRequest(visit, statusFlow, statusChangeValues.getReasonCode(),
                    statusChangeValues.getReasonNotes(), null), visitStatusUpdated);
        }

        UIUtils.showProgressDialogFragment(getActivity(), message);

        // Lastly, check whether a Guardian stop needs to be performed.
        // If this is the case then stop Guardian.
        if (guardianManager.isGuardianAvailable(requireActivity()) && guardianManager.isGuardianMessage(statusFlow.getToStatus().getCode())
                && guardianManager.getActionFromMessage(statusFlow.getToStatus().getCode()) == GuardianAction.End) {
            guardianManager.stop(getActivity(), visitGuid, true);
        }
    }

    /**
     * Load the visit
     */
    private void loadVisit() {
        sendRequest(new GetVisitRequest(visitGuid), visitLoaded);
    }

    private final SyncListener listener = new SyncListener() {
        @Override
        public void onChanged() {
            if (isResumed()) {
                dismissAndUnlockOrientation();
            } else {
                visitChanged = true;
            }
        }
    };

    /**
     * The loaded visit may be null, in which case visitLoadComplete dismisses the dialog.
     */
    private final LoadCompleteListener<GetVisitRequest, GetVisitResponse> visitLoaded = result -> visitLoadComplete(result.getResponse().getVisit());

    /**
     * Called when the visit has been loaded
     *
     * @param visit The loaded visit
     */
    public void visitLoadComplete(Visit visit) {
        this.visit = visit;
        if (visit == null) {
            dismissAndUnlockOrientation();
            return;
        }

        // The status flow is requested only once the visit is present, because setupSteps reads
        // both.
        sendRequest(new GetStatusFlowRequest((UUID) getArguments().getSerializable(STATUS_FLOW_GUID)), onStatusFlowLoaded);
    }

    /**
     * Called when the status flow for this visit has been loaded
     */
    private final LoadCompleteListener<GetStatusFlowRequest, GetStatusFlowResponse> onStatusFlowLoaded = result -> {
        statusFlow = result.getResponse().getStatusFlow();
        // A flow without a from-status takes the visit's current status.
        if (statusFlow.getFromStatus() == null) {
            statusFlow.setFromStatus(visit.getStatus());
        }

        setupSteps();

        // With no steps the dialog closes without sending any status request.
        if (steps.size() == 0) {
            dismissAndUnlockOrientation();
            return;
        }

        // Replays a goToNextStep call that arrived before the steps existed.
        if (goToNextStepAfterLoad) {
            goToNextStepAfterLoad = false;
            goToNextStep();
        }

        // If not restoring state add the first step to the Activity else it will have already been added
        if (isAdded() && !isRestoring()) {
            final FragmentTransaction transaction = getFragmentsManager().beginTransaction();
            final Fragment fragment = (Fragment) steps.get(0);

            steps.get(0).provideValues(statusChangeValues);
            transaction.add(R.id.containerFragment, fragment, getTag(steps.get(0)));
            transaction.commit();
        }
    };

    /**
     * The response from updating the visit has been returned
     */
    private final LoadCompleteListener<StatusRequestBase, StatusResponseBase> visitStatusUpdated = result -> {
        // Unlike dismissAndUnlockOrientation, this also calls executePendingTransactions() on the parent fragment manager.
        UIUtils.dismissProgressDialogFragment(getActivity());
        dismiss();
        getParentFragmentManager().executePendingTransactions();
        UIUtils.unlockOrientation();
    };

    /**
     * Setup all of the steps that will make up this wizard dialog.
     */
    @SuppressWarnings("ConstantConditions")
    private void setupSteps() {
        // The steps are rebuilt from scratch on every status flow load. The order of the adds
        // below is the order of the wizard.
        steps.clear();

        if (statusFlow.getConfirmation() == Confirmation.ReasonCode) {
            final ReasonCodesFragment reasonCodesFragment = new ReasonCodesFragment();
            reasonCodesFragment.setUp(statusFlow.getGuid());
            steps.add(reasonCodesFragment);
        }

        if (guardianManager.isGuardianMessage(statusFlow.getToStatus().getCode()) && guardianManager.isGuardianAvailable(requireActivity())
                && guardianManager.getActionFromMessage(statusFlow.getToStatus().getCode()) == GuardianAction.Start) {
            final Guardian24ParameterFragment guardian24ParameterFragment = new Guardian24ParameterFragment();
            guardian24ParameterFragment.setUp(visit.getAddressLines(), visitGuid);
            steps.add(guardian24ParameterFragment);
        }

        // The appointment-kept step and its reason codes step are always added as a pair.
        // goToNextStep skips the second when getAppointmentReasonCodes() is null.
        if (statusFlow.getToStatus().isCompletedOrCancelled() && visit.showAppointmentKeptConfirmation()) {
            final VisitAppointmentKeptFragment appointmentKeptFragment = new VisitAppointmentKeptFragment();
            appointmentKeptFragment.setUp(visit.getAppointmentString(), visit.getWorkType().getReference());
            steps.add(appointmentKeptFragment);

            final ReasonCodesFragment appointmentReasonCodesFragment = new AppointmentKeptReasonCodesFragment();
            appointmentReasonCodesFragment.setUp(statusFlow.getGuid());
            steps.add(appointmentReasonCodesFragment);
        }

        if (statusFlow.getFormId() > 0) {
            final UpdateStatusFormFragment formFragment = UpdateStatusFormFragment.createInstance(R.id.containerFragment,
                    statusFlow.getFormId(), visit, statusFlow.isAddAsTask(), statusFlow.getProcessReference());
            steps.add(formFragment);
        }

        if (statusFlow.getToStatus().getSafeCheckActionType() != SafeCheckActionType.None) {
            // The visit duration is narrowed to int by the cast.
            SafeCheckStatusChangeStepFragment statusChangeStepFragment = SafeCheckStatusChangeStepFragment.getInstance(statusFlow.getToStatus().getSafeCheckActionType(),
                    (int) visit.getDuration(), visit.getFullDisplayAddress());
            steps.add(statusChangeStepFragment);
        }

        if (steps.size() > 0) {
            // Setup the first step and last step flags.
            steps.get(0).setFirstStep(true);
            steps.get(steps.size() - 1).setLastStep(true);
        }

        // If the activity has been recreated ensure that the fragments back stack is synched with the step instances
        // by replacing each step with the restored fragment of the same class.
        if (isAdded() && isRestoring()) {
            for (int i = 0; i < steps.size(); i++) {
                for (androidx.fragment.app.Fragment fragment : getFragmentsManager().getFragments()) {
                    if (fragment != null && fragment.getClass() == steps.get(i).getClass()) {
                        steps.set(i, (IStatusChangeStep) fragment);
                        break;
                    }
                }
            }
        }
    }
}
