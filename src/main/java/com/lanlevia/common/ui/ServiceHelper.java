/*
 * Dispatches service requests and holds back their results while the owning screen is paused. Each
 * sendRequest passes the request to the RequestDispatcher obtained from the ServiceLocator. When a
 * response arrives, its listener is called at once unless the helper is paused. Otherwise the
 * listener and its RequestResult are queued. onResume replays the queued results in a posted
 * Handler task and empties both queues, while onDestroy delivers results queued for destroy-time
 * listeners. isPaused and isDestroyed are shared by all requests, so a response's route depends on
 * the state when it arrives, not when it was sent.
 */
package com.lanlevia.common.ui;

import android.os.Handler;

import di.ServiceLocator;

import com.lanlevia.common.service.ServiceHandlerPair;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.core.service.RequestResult;
import com.lanlevia.core.service.Response;

import java.util.ArrayList;
import java.util.List;

public class ServiceHelper {
	/**
	 * Normal listeners whose results arrived while paused, replayed in arrival order by onResume.
	 */
	private final List<ServiceHandlerPair> callbackList = new ArrayList<ServiceHandlerPair>();
	/**
	 * Destroy-time listeners with their results, delivered by onDestroy; cleared alongside
	 * callbackList on resume, so a result handled by the normal listener is not delivered a second
	 * time.
	 */
	private final List<ServiceHandlerPair> onDestroyCallbackList = new ArrayList<ServiceHandlerPair>();
    private boolean isDestroyed = false;
    private boolean isPaused;

    /**
     * The initial flag decides whether responses arriving before the first onResume are delivered
     * or queued.
     */
    public ServiceHelper(boolean isPaused) {
        this.isPaused = isPaused;
    }

    public void onDestroy() {
        isDestroyed = true;

        // This list is not cleared here; responses arriving afterwards in the three-argument
        // overload go straight to the destroy listener because isDestroyed is now set.
        for (ServiceHandlerPair callback : onDestroyCallbackList) {
            callback.getHandler().loadComplete(callback.getExecutor());
        }
    }

    public void onPaused() {
        isPaused = true;
    }

    public void onResume() {
        // A resume without a preceding pause does nothing, so queued results are replayed at most
        // once per pause.
        if (!isPaused) {
            return;
        }

        isPaused = false;

        // new Handler() binds to the calling thread's Looper, so the replay runs on that thread
        // after onResume has returned.
        Handler loadCompleteHandler = new Handler();
        loadCompleteHandler.post(new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                for (int i = 0; i < callbackList.size(); i++) {
                    ServiceHandlerPair callback = callbackList.get(i);
                    callback.getHandler().loadComplete(callback.getExecutor());
                }

                // Both lists are emptied after replay, discarding the destroy-time entries for
                // requests whose normal listener has just been called.
                callbackList.clear();
                onDestroyCallbackList.clear();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <TRequest extends Request, TResponse extends Response> void sendRequest(TRequest request, final LoadCompleteListener<TRequest, TResponse> callback) {
        RequestDispatcher requestDispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
        requestDispatcher.dispatch(request, new ResponseCallback<TRequest, TResponse>() {
            @Override
            public void handleProcessAsyncCompleted(TResponse response, TRequest originalRequest, Exception exception) {
                // The pause check uses the state at response time; with a null callback the result
                // is dropped entirely.
                if (callback != null && !isPaused) {
                    callback.loadComplete(new RequestResult<TRequest, TResponse>(originalRequest, response, exception));
                } else if (callback != null) {
                    // Raw casts let results of different request and response types share one
                    // list.
                    callbackList.add(new ServiceHandlerPair((LoadCompleteListener) callback, (RequestResult) new RequestResult<TRequest, TResponse>(originalRequest, response, exception)));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <TRequest extends Request, TResponse extends Response> void sendRequest(TRequest request, final LoadCompleteListener<TRequest, TResponse> callback, final LoadCompleteListener<TRequest, TResponse> onDestroyCallback) {
        RequestDispatcher requestDispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
        requestDispatcher.dispatch(request, new ResponseCallback<TRequest, TResponse>() {
            @Override
            public void handleProcessAsyncCompleted(TResponse response, TRequest originalRequest, Exception exception) {
                // Case order: a not-paused listener wins; otherwise a destroyed helper sends the
                // result straight to the destroy listener; otherwise it is queued in both lists.
                // E.g. paused and then destroyed, onDestroy delivers the queued entry to
                // onDestroyCallback.
                if (callback != null && !isPaused) {
                    callback.loadComplete(new RequestResult<TRequest, TResponse>(originalRequest, response, exception));
                } else if (onDestroyCallback != null && isDestroyed) {
                    onDestroyCallback.loadComplete(new RequestResult<TRequest, TResponse>(originalRequest, response, exception));
                } else {
                    if (callback != null) callbackList.add(new ServiceHandlerPair((LoadCompleteListener) callback, (RequestResult) new RequestResult<TRequest, TResponse>(originalRequest, response, exception)));
                    if (onDestroyCallback != null) onDestroyCallbackList.add(new ServiceHandlerPair((LoadCompleteListener) onDestroyCallback, (RequestResult) new RequestResult<TRequest, TResponse>(originalRequest, response, exception)));
                }
            }
        });
    }

}
