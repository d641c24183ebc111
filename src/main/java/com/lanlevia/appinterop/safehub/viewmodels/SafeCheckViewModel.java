/*
 * Drives a screen that checks a companion app before an action and runs a start or stop check
 * through it, exposing all state as LiveData. The caller sets the action with setAction and then
 * calls startSafeCheck. That call marks the check in progress and reports NotInstalled if the app
 * is missing; otherwise it asks the client to enable or disable, with onSafeCheckResult as the
 * callback. The callback either signals actionCompleted or stores a failed status. performAction
 * uses the last stored status to open the store or launch the app. While alive, the view model
 * subscribes to CanGoBackEvent and unsubscribes in onCleared.
 */
package com.lanlevia.appinterop.safehub.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import androidx.annotation.NonNull;

import com.lanlevia.R;
import com.lanlevia.appinterop.safehub.SafeHubController;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.configuration.SettingStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;
import safecheck.SafeCheckStatus;
import auth.CanGoBackEvent;

public class SafeCheckViewModel extends AndroidViewModel {
    /**
     * Setting key read once in the constructor, so a later change to the setting does not reach an
     * existing view model.
     */
    public static final String SAFE_CHECK_VERIFICATION_REQUIRED = "TM.SAFECHECKVERIFICATIONREQUIRED";

    private final MutableLiveData<Boolean> inProgress = new MutableLiveData<>(false);
    private final MutableLiveData<String> message = new MutableLiveData<>();
    private final MutableLiveData<String> actionMessage = new MutableLiveData<>();
    /**
     * Used only as a signal: postValue(null) notifies observers without carrying data.
     */
    private final MutableLiveData<Void> actionCompleted = new MutableLiveData<>();
    private final EventAggregator eventBus;
    private final SafeHubController safeHubClient;
    /**
     * Null until updateStatus runs, which happens only for NotInstalled or a failed result.
     */
    private SafeCheckStatus status;
    private SafeCheckActionType actionType;
    private int actionId;
    private String actionArgs;
    private final boolean verificationRequired;
    /**
     * Kept in a field so onCleared unsubscribes the same handler instance that the constructor
     * subscribed.
     */
    private final MessageHandler<CanGoBackEvent> eventListener = SafeCheckViewModel::onSafeCheckEvent;

    public SafeCheckViewModel(@NonNull Application application, SafeHubController safeHubClient, EventAggregator eventBus, SettingStore settingStore) {
        super(application);
        this.safeHubClient = safeHubClient;
        this.eventBus = eventBus;
        // False is passed to getBoolean as the fallback value.
        this.verificationRequired = settingStore.get(SAFE_CHECK_VERIFICATION_REQUIRED).getBoolean(false);
        this.eventBus.subscribeDefault(CanGoBackEvent.class, eventListener);
    }

    /**
     * Shared by the enable and disable calls. True only signals actionCompleted and leaves
     * inProgress set. False stores SafeCheckActionFailed, which shows the not-running texts and
     * clears inProgress.
     */
    private void onSafeCheckResult(boolean enabled) {
        if (enabled) {
            actionCompleted.postValue(null);
        } else {
            updateStatus(SafeCheckStatus.SafeCheckActionFailed);
        }
    }

    /**
     * Marks every CanGoBackEvent handled for as long as the view model is subscribed.
     */
    private static void onSafeCheckEvent(CanGoBackEvent evt) {
        evt.setHandled(true);
    }

    /**
     * Stores the status for performAction and sets both texts only for the two handled statuses;
     * any other value leaves them as they were. It always clears inProgress so startSafeCheck can
     * run again.
     */
    private void updateStatus(SafeCheckStatus status) {
        this.status = status;
        switch (status) {
            case NotInstalled:
                message.setValue(getApplication().getText(R.string.safehub_app_not_intalled_message).toString());
                actionMessage.setValue(getApplication().getText(R.string.safehub_app_not_intalled_action_message).toString());
                break;
            case SafeCheckActionFailed:
                message.setValue(getApplication().getText(R.string.safehub_app_not_running_message).toString());
                actionMessage.setValue(getApplication().getText(R.string.safehub_app_not_running_action_message).toString());
                break;
        }
        inProgress.setValue(false);
    }

    /**
     * Acts on the status from the last updateStatus call; any other status does nothing.
     */
    public void performAction() {
        switch (status) {
            case NotInstalled:
                safeHubClient.openStore(getApplication());
                break;
            case SafeCheckActionFailed:
                safeHubClient.startSafeHubApp(getApplication());
                break;
        }
    }

    public MutableLiveData<Void> getActionCompleted() {
        return actionCompleted;
    }

    public MutableLiveData<String> getActionMessage() {
        return actionMessage;
    }

    public MutableLiveData<String> getMessage() {
        return message;
    }

    /**
     * Must be called before startSafeCheck, which switches on actionType. The id and args are
     * passed on only for Enable.
     */
    public void setAction(SafeCheckActionType actionType, int actionId, String args) {
        this.actionType = actionType;
        this.actionId = actionId;
        this.actionArgs = args;
    }

    public MutableLiveData<Boolean> getInProgress() {
        return inProgress;
    }

    public boolean isVerificationRequired() {
        return verificationRequired;
    }

    /**
     * inProgress is cleared only by updateStatus, so after a successful result later calls return
     * here at once.
     */
    public void startSafeCheck() {
        // if we're already in progress, don't do anything
        if (inProgress.getValue()) {
            return;
        }

        inProgress.setValue(true);

        // The install check comes before the action switch, so a missing app is reported for
        // either action.
        if(!safeHubClient.isSafeHubInstalled(getApplication())) {
            updateStatus(SafeCheckStatus.NotInstalled);
            return;
        }

        // For any other action type no client call is made, and inProgress stays true.
        switch (actionType) {
            case Enable:
                safeHubClient.startSafeCheckWithListener(getApplication(), actionId, actionArgs, this::onSafeCheckResult);
                break;
            case Disable:
                safeHubClient.stopSafeCheckWithListener(getApplication(), this::onSafeCheckResult);
                break;
        }
    }

    @Override
    protected void onCleared() {
        eventBus.unsubscribe(CanGoBackEvent.class, eventListener);
        super.onCleared();
    }
}
