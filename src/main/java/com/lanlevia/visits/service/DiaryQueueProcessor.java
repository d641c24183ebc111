/*
 * Runs the diary update queue as a state machine whose every state change is published as an
 * event. processQueue dispatches a ProcessDiaryQueueRequest and then asks for stored processing
 * errors to settle on Errors or Idle. Events subscribed in registerEvents report batch progress
 * and failures, and failures are retried on a one-minute timer until the fail limit. An
 * AuthRequiredException instead publishes a CallbackHolder whose callback retries or records the
 * failure. All these paths share the state field, failCount and retryTimer, and events drive the
 * class only after registerEvents has been called.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.MessageHandler;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.ThreadMode;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.visits.diary.utils.DiaryPermissionsManager;
import com.lanlevia.visits.diary.utils.DiaryPermissionsType;
import com.lanlevia.visits.entities.DiaryQueueOperation;
import com.lanlevia.visits.events.DiaryBatchProcessed;
import com.lanlevia.visits.events.DiaryProcessingFailed;
import com.lanlevia.visits.events.DiaryProcessingFinished;
import com.lanlevia.visits.events.DiaryProcessorStateChanged;
import com.lanlevia.visits.events.DiaryUpdateOperationsCleared;

import java.util.Timer;
import java.util.TimerTask;

import bearer.auth.AuthCallback;
import bearer.auth.AuthRequiredException;
import bearer.auth.CallbackHolder;

public class DiaryQueueProcessor implements IDiaryQueueProcessor {
    /**
     * Failure count at which retrying stops: failures one and two schedule a retry, and the third
     * sets Errors and resets the count.
     */
    private static final int FAIL_LIMIT = 3;
    /**
     * Retry delay and repeat period in milliseconds: 1000 * 60 * 1 = 60000.
     */
    private static final int TIMER_PERIOD = 1000 * 60 * 1; // 1 minute

    private RequestDispatcher dispatcher;
    /**
     * Null until the first setState call; every change goes through setState so subscribers are
     * told of it.
     */
    private DiaryProcessorState diaryProcessorState;
    private EventAggregator eventAggregator;
    /**
     * Replaced on each retry, because a cancelled java.util.Timer cannot schedule again.
     */
    private Timer retryTimer;
    /**
     * Consecutive failures; reset to zero by a processed batch, by a finished run, or on reaching
     * the limit.
     */
    private int failCount = 0;

    public DiaryQueueProcessor(RequestDispatcher dispatcher, EventAggregator eventAggregator) {
        if (dispatcher == null) {
            throw new IllegalArgumentException("dispatcher");
        }
        if (eventAggregator == null) {
            throw new IllegalArgumentException("eventAggregator");
        }

        this.dispatcher = dispatcher;
        this.eventAggregator = eventAggregator;
    }

    /**
     * Counts a failure, then either schedules a retry or gives up. Example: with failCount at 1, a
     * failure makes it 2, which is below 3, so a retry is scheduled (using the failure's
     * updates-applied flag) and the state goes to Pending. The next failure makes it 3, so the
     * state becomes Errors, the count resets, and DiaryProcessingFinished(false) is published.
     */
    private void handleDiaryProcessingFailed(DiaryProcessingFailed diaryProcessingFailure) {
        failCount++;

        if (failCount < FAIL_LIMIT) {
            startRetryTimer(diaryProcessingFailure.isUpdatesApplied());
            this.setState(DiaryProcessorState.Pending);
        } else {
            this.setState(DiaryProcessorState.Errors);
            failCount = 0;
            eventAggregator.publish(DiaryProcessingFinished.class, new DiaryProcessingFinished(false));
        }
    }

    /**
     * Queue processing and error checks run only when the user holds at least one diary queue
     * permission.
     */
    private boolean isEnabled() {
        return DiaryPermissionsManager.hasAnyPermissions(DiaryPermissionsType.DIARY_QUEUE_PERMISSIONS);
    }

    private void setState(DiaryProcessorState diaryProcessorState) {
        this.diaryProcessorState = diaryProcessorState;
        // Published after the field is set, so a subscriber calling getState sees the new value.
        eventAggregator.publish(DiaryProcessorStateChanged.class, new DiaryProcessorStateChanged(diaryProcessorState));
    }

    private void startRetryTimer(final boolean updatesApplied) {
        // Cancels any earlier timer first so that at most one retry schedule is live.
        shutdown();

        retryTimer = new Timer();
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                processQueue(updatesApplied);
            }
        }, TIMER_PERIOD, TIMER_PERIOD);
    }

    /**
     * An auth failure is handed to the auth flow through a CallbackHolder event rather than
     * counted; only a failed authentication, or any other failure, reaches the counting method.
     */
    private final MessageHandler<DiaryProcessingFailed> handleDiaryProcessingFailed = new MessageHandler<DiaryProcessingFailed>() {
        @Override
        public void perform(final DiaryProcessingFailed diaryProcessingFailure) {
            if (diaryProcessingFailure.getException() instanceof AuthRequiredException) {
                eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback() {

                    @Override
                    public void onFail(Exception e) {
                        handleDiaryProcessingFailed(diaryProcessingFailure);
                    }

                    @Override
                    public void onSuccess() {
                        // After successful authentication the queue is processed again with
                        // updates-applied false, not with the failure's flag.
                        processQueue(false);
                    }
                }));
            } else {
                handleDiaryProcessingFailed(diaryProcessingFailure);
            }
        }
    };

    /**
     * A completed batch clears the failure count and starts the next round at once, passing on
     * whether updates were applied.
     */
    private final MessageHandler<DiaryBatchProcessed> handleDiaryBatchProcessed = new MessageHandler<DiaryBatchProcessed>() {
        @Override
        public void perform(DiaryBatchProcessed diaryBatchProcessed) {
            failCount = 0;
            setState(DiaryProcessorState.Pending);
            processQueue(diaryBatchProcessed.isUpdatesApplied());
        }
    };

    private final MessageHandler<DiaryProcessingFinished> handleDiaryProcessingFinished = new MessageHandler<DiaryProcessingFinished>() {
        @Override
        public void perform(DiaryProcessingFinished diaryBatchProcessed) {
            failCount = 0;
            setState(DiaryProcessorState.Idle);
        }
    };

    /**
     * Once update operations are cleared, the state is recomputed from whatever processing errors
     * remain stored.
     */
    private final MessageHandler<DiaryUpdateOperationsCleared> handleDiaryUpdateOperationsCleared = new MessageHandler<DiaryUpdateOperationsCleared>() {
        @Override
        public void perform(DiaryUpdateOperationsCleared diaryStatusEvent) {
            checkForExistingErrors();
        }
    };

    /**
     * Sets Errors when the returned error list is non-empty and Idle when it is empty. Without
     * permission it returns and leaves the state as it was.
     */
    @Override
    public void checkForExistingErrors() {
        if (!isEnabled()) {
            return;
        }

        dispatcher.dispatch(new GetDiaryProcessingErrorRequest(),
                new ResponseCallback<GetDiaryProcessingErrorRequest, GetDiaryProcessingErrorResponse>() {
                    @Override
                    public void handleProcessAsyncCompleted(GetDiaryProcessingErrorResponse response,
                                                            GetDiaryProcessingErrorRequest request, Exception error) {

                        DiaryProcessorState state = (response.getErrors().size() > 0)
                                ? DiaryProcessorState.Errors
                                : DiaryProcessorState.Idle;
                        setState(state);
                    }
                });
    }

    @Override
    public DiaryProcessorState getState() {
        return diaryProcessorState;
    }

    /**
     * Cancels any pending retry, enters Processing, and dispatches the queue request. On success
     * the final state comes from checkForExistingErrors, and a non-auth exception sets Errors. An
     * AuthRequiredException publishes a CallbackHolder, whose success re-dispatches the same
     * request once.
     */
    @Override
    public void processQueue(final boolean updatesApplied) {
        if (!isEnabled()) {
            return;
        }

        shutdown();
        setState(DiaryProcessorState.Processing);

        dispatcher.dispatch(new ProcessDiaryQueueRequest(updatesApplied), new ResponseCallback<ProcessDiaryQueueRequest, ProcessDiaryQueueResponse>() {
            @Override
            public void handleProcessAsyncCompleted(ProcessDiaryQueueResponse response, ProcessDiaryQueueRequest request, Exception exception) {
                if (exception != null) {
                    if (!(exception instanceof AuthRequiredException)) {
                        setState(DiaryProcessorState.Errors);
                    } else {
                        eventAggregator.publish(CallbackHolder.class, new CallbackHolder(new AuthCallback() {

                            @Override
                            public void onFail(Exception e) {
                                setState(DiaryProcessorState.Errors);

                            }

                            @Override
                            public void onSuccess() {
                                // This second attempt has no auth handling of its own, so any
                                // exception, including another auth failure, ends in Errors.
                                dispatcher.dispatch(new ProcessDiaryQueueRequest(updatesApplied), new ResponseCallback<ProcessDiaryQueueRequest, ProcessDiaryQueueResponse>() {

                                    @Override
                                    public void handleProcessAsyncCompleted(ProcessDiaryQueueResponse response, ProcessDiaryQueueRequest request, Exception exception) {
                                        if (exception != null) {
                                            setState(DiaryProcessorState.Errors);
                                        } else {
                                            DiaryQueueProcessor.this.checkForExistingErrors();
                                        }
                                    }
                                });
                            }
                        }));
                    }
                } else {
                    checkForExistingErrors();
                }
            }
        });
    }

    /**
     * Handlers run on the UI thread, so the shared fields are changed there. unregisterEvents
     * removes them by the same final handler instances, which is why they are held in fields.
     */
    @Override
    public void registerEvents() {
        eventAggregator.subscribeWithThread(DiaryProcessingFailed.class, handleDiaryProcessingFailed, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(DiaryBatchProcessed.class, handleDiaryBatchProcessed, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(DiaryProcessingFinished.class, handleDiaryProcessingFinished, ThreadMode.UIThread);
        eventAggregator.subscribeWithThread(DiaryUpdateOperationsCleared.class, handleDiaryUpdateOperationsCleared, ThreadMode.UIThread);
    }

    /**
     * Does not check permissions or change the state. The callback gets true only when a response
     * arrived reporting the item as queued, otherwise false, and a null callback is skipped.
     */
    @Override
    public void saveUpdate(DiaryQueueOperation operation, final MessageHandler<Boolean> callback) {
        dispatcher.dispatch(new QueueDiaryUpdateRequest(operation),
                new ResponseCallback<QueueDiaryUpdateRequest, QueueDiaryUpdateResponse>() {

                    @Override
                    public void handleProcessAsyncCompleted(QueueDiaryUpdateResponse response, QueueDiaryUpdateRequest request,
                                                            Exception error) {
                        boolean queued = (response != null && response.getQueued());
                        if (callback != null) {
                            callback.perform(new Boolean(queued));
                        }

                    }
                });
    }

    /**
     * Cancels the retry timer if one was ever created; the field keeps the cancelled timer, and
     * cancelling it again has no further effect.
     */
    @Override
    public void shutdown() {
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    @Override
    public void unregisterEvents() {
        eventAggregator.unsubscribe(DiaryProcessingFailed.class, handleDiaryProcessingFailed);
        eventAggregator.unsubscribe(DiaryBatchProcessed.class, handleDiaryBatchProcessed);
        eventAggregator.unsubscribe(DiaryProcessingFinished.class, handleDiaryProcessingFinished);
        eventAggregator.unsubscribe(DiaryUpdateOperationsCleared.class, handleDiaryUpdateOperationsCleared);
    }
}
