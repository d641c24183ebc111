/*
 * Runs the sign-out sequence. beginSignOut stores the caller's two handlers, subscribes handlers
 * that turn off password prompts, publishes SignOutStarted, shows a progress dialog, subscribes
 * UI-thread listeners for SyncResult and SyncError, and dispatches a two-way sync. A SyncResult
 * calls the complete handler. A SyncError calls signoutSyncFailed, except that an
 * AuthRequiredException first publishes a CallbackHolder and, on successful authentication,
 * dispatches an upward sync whose outcome reaches the same listeners. Each final outcome ends in
 * clearManager, which unsubscribes all four handlers, dismisses the dialog, drops the handlers and
 * shuts down diary and authentication state.
 */
package com.lanlevia.shell.ui;

import androidx.fragment.app.FragmentActivity;

import com.lanlevia.common.service.sync.SyncMode;
import com.lanlevia.common.service.sync.SyncError;
import com.lanlevia.common.service.sync.SyncRequest;
import com.lanlevia.common.service.sync.SyncResponse;
import com.lanlevia.common.service.sync.SyncResult;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.device.LocationProvider;
import com.lanlevia.core.device.ValueStore;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.RequestProcessor;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.shell.SignOutStarted;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.service.IDiaryQueueProcessor;

import authentication.AuthenticationManager;

import bearer.auth.AuthCallback;
import bearer.auth.AuthRequiredException;
import bearer.auth.BearerAuthentication;
import bearer.auth.CallbackHolder;

public class RestartManager implements IRestartManager {

    private final IDatabase database;
    private final RequestProcessor processor;

    private final EventAggregator eventAggregator;
    private final ValueStore bearerAuthenticationCache;
    private final LocationProvider locationService;
    private final AuthenticationManager authenticationManager;
    private final BearerAuthentication bearerAuthenticationService;
    private final RequestDispatcher dispatcher;
    private final IDiaryQueueProcessor diaryQueueProcessor;
    /**
     * Set by beginSignOut and nulled by clearManager; syncEnd checks it for null before calling
     * it.
     */
    private MessageHandler<Void> complete;
    /**
     * Set by beginSignOut and nulled by clearManager; handleSyncError calls it without a null
     * check.
     */
    private MessageHandler<Void> signoutSyncFailed;
    /**
     * Set by beginSignOut and cleared only by cancelSignOut; clearManager leaves it unchanged.
     */
    private boolean isSigningOut;
    private SignOutProgressDialogFragment progressDialog;

    /**
     * Delivered on the UI thread; the caller is notified before clearManager runs, because
     * clearManager nulls the complete handler.
     */
    private MessageHandler<SyncResult> syncEnd = new MessageHandler<SyncResult>() {
        @Override
        public void perform(SyncResult message) {
            if (complete != null) {
                complete.perform(null);
            }

            clearManager();
        }
    };

    MessageHandler<SyncError> syncError = new MessageHandler<SyncError>() {
        @Override
        public void perform(final SyncError message) {

            //when the sync failed because authentication is required,
            //request authentication and sync up again on success,
            //otherwise handle it as a normal sync error
            if (message.getException() instanceof AuthRequiredException) {
                // No cleanup happens on this path, so the sync listeners, the password handlers
                // and the dialog stay in place while authentication is pending.
                eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback() {
                    @Override
                    public void onFail(Exception e) {
                        handleSyncError(message);
                    }

                    @Override
                    public void onSuccess() {
                        // The completion callback is empty; the upward sync's SyncResult or
                        // SyncError reaches syncEnd or syncError, which are still subscribed at
                        // this point.
                        dispatcher.dispatch(new SyncRequest(SyncMode.Up), new ResponseCallback<SyncRequest, SyncResponse>() {
                            @Override
                            public void handleProcessAsyncCompleted(SyncResponse response, SyncRequest payload, Exception error) {

                            }
                        });
                    }
                }));
            } else {
                handleSyncError(message);
            }
        }
    };

    /**
     * Subscribed in beginSignOut and removed in clearManager, so the suppression lasts only while
     * the sign-out sync is running.
     */
    private MessageHandler<ShouldShowPasswordChange> handleShouldShowPasswordChange = new MessageHandler<ShouldShowPasswordChange>() {
        @Override
        public void perform(ShouldShowPasswordChange message) {
            // If we're logging out then we don't want to prompt
            // the user to change their password.
            message.setIsPublishAllowed(false);
        }
    };

    /**
     * Like the password-change handler, this is active only between beginSignOut and clearManager.
     */
    private MessageHandler<ShouldShowPasswordExpiryReminder> handleShouldShowPasswordExpiryReminder = new MessageHandler<ShouldShowPasswordExpiryReminder>() {
        @Override
        public void perform(ShouldShowPasswordExpiryReminder message) {
            // If we're logging out then we don't want to show
            // the password expiry reminder.
            message.setShowPasswordExpiryReminder(false);
        }
    };

    /**
     * Only stores dependencies; nothing is subscribed and no sync starts until beginSignOut.
     */
    public RestartManager(
            EventAggregator eventAggregator,
            RequestDispatcher dispatcher,
            IDiaryQueueProcessor diaryQueueProcessor,
            LocationProvider locationService,
            IDatabase database,
            RequestProcessor processor,
            AuthenticationManager authenticationManager,
            BearerAuthentication bearerAuthenticationService,
            ValueStore bearerAuthenticationCache) {

        this.eventAggregator = eventAggregator;
        this.dispatcher = dispatcher;
        this.diaryQueueProcessor = diaryQueueProcessor;
        this.locationService = locationService;
        this.database = database;
        this.processor = processor;
        this.authenticationManager = authenticationManager;
        this.bearerAuthenticationService = bearerAuthenticationService;
        this.bearerAuthenticationCache = bearerAuthenticationCache;

    }

    /**
     * Shared cleanup for both sync outcomes; each unsubscribe undoes a subscribe made in
     * beginSignOut.
     */
    private void clearManager() {

        //unsubscribe the event listeners
        eventAggregator.unsubscribe(SyncResult.class, syncEnd);
        eventAggregator.unsubscribe(SyncError.class, syncError);

        eventAggregator.unsubscribe(ShouldShowPasswordChange.class, handleShouldShowPasswordChange);
        eventAggregator.unsubscribe(ShouldShowPasswordExpiryReminder.class, handleShouldShowPasswordExpiryReminder);

        //dismiss the progress dialog and release references
        if (progressDialog != null && progressDialog.isResumed()) {
            // The dialog is dismissed only while resumed, but the reference is dropped in either
            // case.
            progressDialog.dismiss();
        }

        progressDialog = null;
        complete = null;
        signoutSyncFailed = null;

        // Clears diary permission state and the bearer authentication cache, then stops the diary
        // queue processor and unregisters its events.
        DiaryPermissionsManager.clear();
        bearerAuthenticationCache.clear();

        diaryQueueProcessor.shutdown();
        diaryQueueProcessor.unregisterEvents();
    }

    /**
     * Reports the failure before cleanup, because clearManager nulls signoutSyncFailed.
     */
    private void handleSyncError(SyncError message) {
        //notify that the sign out sync failed
        signoutSyncFailed.perform(null);
        clearManager();
    }

    @Override
    public void beginSignOut(FragmentActivity activity, MessageHandler<Void> complete, MessageHandler<Void> signoutSyncFailed) {
        //set a flag to say that the shell is now busy signing out
        isSigningOut = true;
        //capture the handlers to publish results to
        this.complete = complete;
        this.signoutSyncFailed = signoutSyncFailed;

        // The prompt handlers are subscribed before SignOutStarted is published, so prompts raised
        // in response to that event are already suppressed.
        eventAggregator.subscribeDefault(ShouldShowPasswordChange.class, handleShouldShowPasswordChange);
        eventAggregator.subscribeDefault(ShouldShowPasswordExpiryReminder.class, handleShouldShowPasswordExpiryReminder);
        eventAggregator.publish(SignOutStarted.class, new SignOutStarted());

        // Shown through the activity's support fragment manager under a fixed tag; clearManager is
        // the only place it is dismissed.
        progressDialog = new SignOutProgressDialogFragment();
        progressDialog.show(activity.getSupportFragmentManager(), "SignOutProgressDialogFragment");

        //subscribe the event listeners on the UI thread
        eventAggregator.subscribeWithThread(SyncResult.class, syncEnd, ThreadMode.UIThread);
        // Subscribed before the sync is dispatched, so the sync's result event cannot be published
        // before a listener exists.
        eventAggregator.subscribeWithThread(SyncError.class, syncError, ThreadMode.UIThread);

        //perform a full sync; the result arrives through the subscribed listeners
        dispatcher.dispatch(new SyncRequest(SyncMode.Both), new ResponseCallback<SyncRequest, SyncResponse>(){
            @Override
            public void handleProcessAsyncCompleted(SyncResponse response, SyncRequest payload, Exception error) {
            }
        });
    }

    /**
     * True only when the request processor is idle, the location provider is inactive and no
     * database transaction is open; any one of these blocks a restart.
     */
    @Override
    public boolean canRestart() {
        return !processor.isBusy() &&
                !locationService.isActive() &&
                !database.isInTransaction();
    }

    /**
     * Only resets the flag; it does not unsubscribe listeners, dismiss the dialog or stop a sync
     * already dispatched.
     */
    @Override
    public void cancelSignOut() {
        isSigningOut = false;
    }

    @Override
    public boolean isSigningOut() {
        return isSigningOut;
    }
}
