/*
 * Task option that marks a task as fully completed and sends the change through the request
 * dispatcher; its label comes from a settings string.
 */
package com.lanlevia.visits.ui;

import di.ServiceLocator;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.service.task.UpdateTaskRequest;
import com.lanlevia.visits.service.task.UpdateTaskResponse;

public class CompleteTaskOptionAction implements ITaskOptionAction, ResponseCallback<UpdateTaskRequest, UpdateTaskResponse> {
    @Override
    public void execute(Task task) {
        // The task is changed in place before dispatch, and the completed quantity is set to the
        // full quantity, so a quantity of 5 gives a completed quantity of 5.
        task.setComplete(true);
        task.setCompletedQuantity(task.getQuantity());
        task.setTaskStatus(TaskStatus.Completed);
        ServiceLocator.getDefault().getInstance(RequestDispatcher.class).dispatch(new UpdateTaskRequest(task), this);
    }

    @Override
    public String toString() {
        return SettingsHolder.getSettings().getString(R.string.visit_task_option_complete);
    }

    /**
     * The response and any exception are ignored; the task object already holds the new state.
     */
    @Override
    public void handleProcessAsyncCompleted(UpdateTaskResponse response, UpdateTaskRequest originalRequest, Exception e) {

    }
}
