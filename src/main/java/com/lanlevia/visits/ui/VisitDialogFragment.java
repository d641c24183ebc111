/*
 * Abstract base for dialogs about a single visit; subclasses build the actual Dialog.
 * onCreateDialog reads the visit identity from the arguments, then subscribes to task-recall
 * events and to sync changes for that visit. onDismiss undoes both registrations. A sync change or
 * wizard launch that arrives while the fragment is not resumed is stored in visitChanged or
 * intentPending and replayed in onResume. performStatusChange routes a chosen status flow to a
 * wizard, a Guardian action, a SafeCheck action or a direct commit event.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import di.ServiceLocator;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.appinterop.guardian.GuardianAction;
import com.lanlevia.appinterop.guardian.GuardianManager;
import com.lanlevia.appinterop.safehub.SafeHubController;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import com.lanlevia.shared.core.common.sync.SyncListener;
import com.lanlevia.visits.entities.Confirmation;
import com.lanlevia.visits.entities.StatusFlow;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.events.TaskRecalled;
import com.lanlevia.visits.events.UpdateVisitStatusCommited;
import com.lanlevia.visits.events.VisitUpdated;

import java.util.UUID;

import safehub.SafeHubErrorEvent;
import safecheck.SafeCheckStatus;

abstract class VisitDialogFragment extends DialogFragment {
    protected static final String VISIT_GUID = "VISIT_GUID";
    protected static final String VISIT_REFERENCE = "VISIT_REFERENCE";
    protected static final String LISTEN_TASK_RECALL_KEY = "listenTaskRecall";
    protected static final String VISIT_LOCKED = "VISIT_LOCKED";
    protected static final String FROM_VISIT_LIST = "FROM_VISIT_LIST";

    @State
    UUID visitGuid;

    @State
    String visitReference;

    /**
     * Defaults to true here, and onCreateDialog also falls back to true when the argument is
     * absent.
     */
    @State
    boolean listenTaskRecall = true;

    @State
    boolean fromVisitList;

    protected EventAggregator eventAggregator;
    private GuardianManager guardianManager = ServiceLocator.getDefault().getInstance(GuardianManager.class);
    private SafeHubController safeHubService = ServiceLocator.getDefault().getInstance(SafeHubController.class);
    private SyncRegistry observer;
    /**
     * Wizard arguments from startWizard when it runs while not resumed. onResume consumes them.
     */
    private Bundle intentPending;
    /**
     * Set when a visit change arrives while not resumed, so that onResume can replay the listener.
     */
    private boolean visitChanged;

    /**
     * dismissAllowingStateLoss does not throw if the fragment state has already been saved.
     */
    protected MessageHandler<VisitUpdated> handleVisitStatusUpdated = concurrencyViolated -> dismissAllowingStateLoss();

    private MessageHandler<TaskRecalled> taskRecalled = recalled -> dismiss();

    /**
     * When resumed, a dialog opened from the visit list shows the "visit updated" message, which
     * also dismisses it; other dialogs simply dismiss. When not resumed, the change is only
     * flagged.
     */
    private final SyncListener listener = new SyncListener() {
        @Override
        public void onChanged() {
            if (isResumed()) {
                if (fromVisitList) showMessage(visitGuid);
                else
                    dismiss();
            } else
                visitChanged = true;
        }
    };

    /**
     * On failure the dialog is dismissed and an error event is published. On success only the
     * commit event is published, and the dialog stays open.
     */
    private void handleSafeCheckActionResult(boolean success, StatusFlow statusFlow, UUID visitGuid) {
        if (!success) {
            dismiss();
            eventAggregator.publish(SafeHubErrorEvent.class, new SafeHubErrorEvent(SafeCheckStatus.SafeCheckActionFailed));
        } else {
            eventAggregator.publish(UpdateVisitStatusCommited.class, new UpdateVisitStatusCommited(visitGuid, statusFlow));
        }
    }

    private void showMessage(UUID visitGuid) {
        if (isResumed()) {
            String updatedMessage = String.format(getString(R.string.visit_updated_message), FormatterHolder.formatFull(), visitReference);
            VisitUpdatedDialogFragment
                    .getInstance(getString(R.string.visit_updated_title), updatedMessage)
                    .show(getParentFragmentManager(), VisitUpdatedDialogFragment.TAG);
            // Dismissed after the new dialog is shown on the parent fragment manager, so the
            // message dialog does not depend on this one.
            dismiss();
        } else {
            visitChanged = true;
        }
    }

    private void showUpdateStatusWizardDialogFragment(Bundle args) {
        UpdateVisitStatusWizardDialogFragment.getInstance(args).show(getParentFragmentManager(), UpdateVisitStatusWizardDialogFragment.TAG);

    }

    abstract protected Dialog buildDialog(Bundle savedInstanceState);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, the fields keep their current or restored values. When arguments are
        // present, UUID.fromString throws if VISIT_GUID is missing or malformed.
        if (getArguments() != null) {
            this.visitGuid = UUID.fromString(getArguments().getString(VISIT_GUID));
            this.listenTaskRecall = getArguments().getBoolean(LISTEN_TASK_RECALL_KEY, true);
            this.fromVisitList = getArguments().getBoolean(FROM_VISIT_LIST);
            this.visitReference = getArguments().getString(VISIT_REFERENCE);
        }

        // eventAggregator is assigned only here. performStatusChange, the SafeCheck handlers and
        // onDismiss all need onCreateDialog to have run first.
        eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);

        // Event subscriptions
        if (listenTaskRecall)
            eventAggregator.subscribeDefault(TaskRecalled.class, taskRecalled);

        // setup listeners
        observer = ServiceLocator.getDefault().getInstance(SyncRegistry.class);
        // Paired with stopListening in onDismiss, which uses the same visitGuid and the same
        // listener instance.
        observer.startListening(Visit.class, visitGuid, listener);

        Dialog dialog = buildDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // Must match the startListening call exactly, or the listener stays registered after
        // dismissal.
        observer.stopListening(Visit.class, visitGuid, listener);

        // Undo the event subscription made in onCreateDialog
        if (listenTaskRecall)
            eventAggregator.unsubscribe(TaskRecalled.class, taskRecalled);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before the replay, so a single change is replayed only once.
        if (visitChanged) {
            visitChanged = false;
            this.listener.onChanged();
        }

        // Shows the deferred wizard, then dismisses this dialog.
        if (intentPending != null) {
            showUpdateStatusWizardDialogFragment(intentPending);
            intentPending = null;
            this.dismiss();
        }
    }

    /**
     * Returns true only when a wizard was shown right away. Deferred wizards, Guardian stops,
     * SafeCheck actions and direct commits all return false. Example: a flow whose confirmation is
     * ReasonCode sets requiresForm and goes to startWizard.
     */
    protected boolean performStatusChange(StatusFlow selectedFlow, Visit visit) {
        boolean appointmentKept = selectedFlow.getToStatus().isCompletedOrCancelled()
                && visit.showAppointmentKeptConfirmation();

        // Any one of these triggers the form: a reason-code confirmation, a form id above 0, or a
        // completed or cancelled target that asks for the appointment-kept confirmation.
        boolean requiresForm = selectedFlow.getConfirmation() == Confirmation.ReasonCode
                || selectedFlow.getFormId() > 0
                || appointmentKept;

        if (requiresForm)
            return startWizard(selectedFlow, visit);

        // Applies only when the target code is a Guardian message and Guardian is available. A
        // Start action goes through the wizard; any other action stops Guardian and commits
        // immediately.
        if (guardianManager.isGuardianMessage(selectedFlow.getToStatus().getCode()) && guardianManager.isGuardianAvailable(requireActivity())) {
            if (guardianManager.getActionFromMessage(selectedFlow.getToStatus().getCode()) == GuardianAction.Start) {
                return startWizard(selectedFlow, visit);
            } else {
                guardianManager.stop(getActivity(), visitGuid, true);
                eventAggregator.publish(UpdateVisitStatusCommited.class, new UpdateVisitStatusCommited(visit.getGuid(), selectedFlow));
                return false;
            }
        }

        // On the SafeCheck path the commit event is published later, from the result callback, and
        // only if the action succeeded.
        if (selectedFlow.getToStatus().getSafeCheckActionType() != SafeCheckActionType.None) {
            startSafeCheckAction(selectedFlow, visit);
        } else {
            eventAggregator.publish(UpdateVisitStatusCommited.class, new UpdateVisitStatusCommited(visit.getGuid(), selectedFlow));
        }
        return false;
    }

    private void startSafeCheckAction(StatusFlow statusFlow, Visit visit) {
        // If SafeHub is not installed, nothing is committed. The dialog is dismissed and a
        // NotInstalled error is published.
        if (!safeHubService.isSafeHubInstalled(getContext())) {
            dismiss();
            eventAggregator.publish(SafeHubErrorEvent.class, new SafeHubErrorEvent(SafeCheckStatus.NotInstalled));
            return;
        }

        switch (statusFlow.getToStatus().getSafeCheckActionType()) {

            case Enable:
                // The visit duration is narrowed to int by the cast before it is passed on.
                safeHubService.startSafeCheckWithListener(getContext(), (int) visit.getDuration(), visit.getFullDisplayAddress(),
                        success -> handleSafeCheckActionResult(success, statusFlow, visit.getGuid()));
                break;

            case Disable:
                safeHubService.stopSafeCheckWithListener(getContext(),
                        success -> handleSafeCheckActionResult(success, statusFlow, visit.getGuid()));
                break;

            // None and any other action type do nothing here. performStatusChange only calls this
            // method when the type is not None.
            default:
                break;
        }
    }

    /**
     * These wizard arguments hold VISIT_GUID as a Serializable UUID, while this fragment's own
     * arguments hold it as a string.
     */
    private boolean startWizard(StatusFlow statusFlow, Visit visit) {
        Bundle args = new Bundle();
        args.putSerializable(VISIT_GUID, visit.getGuid());
        args.putSerializable("STATUS_FLOW_GUID", statusFlow.getGuid());

        if (isResumed())
            showUpdateStatusWizardDialogFragment(args);
        else
            intentPending = args;

        return isResumed();
    }
}
