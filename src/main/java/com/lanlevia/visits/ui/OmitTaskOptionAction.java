/*
 * Task option that omits a single task of a given visit. execute dispatches an OmitTaskRequest
 * through the RequestDispatcher from the ServiceLocator. toString supplies the option's localized
 * label.
 */
package com.lanlevia.visits.ui;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.service.task.OmitTaskRequest;
import com.lanlevia.visits.service.task.OmitTaskResponse;

public class OmitTaskOptionAction implements ITaskOptionAction, ResponseCallback<OmitTaskRequest, OmitTaskResponse> {

    private final Visit visit;

    public OmitTaskOptionAction(Visit visit) {
        this.visit = visit;
    }

    @Override
    public void execute(Task task) {
        RequestDispatcher dispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
        // The visit passed in the constructor goes with every request, and this object is
        // registered as the response callback.
        dispatcher.dispatch(new OmitTaskRequest(task, this.visit), this);
    }

    @Override
    public void handleProcessAsyncCompleted(OmitTaskResponse omitTaskResponse, OmitTaskRequest omitTaskRequest, Exception exception) {

    }

    @Override
    public String toString() {
        // Reads the string from current settings on each call, so the label follows the active
        // settings.
        return SettingsHolder.getSettings().getString(R.string.visit_task_option_omit);
    }
}
