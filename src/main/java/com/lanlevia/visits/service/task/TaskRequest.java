/*
 * A request carrying either one task or a list of tasks, depending on the constructor; the other
 * field stays null. So getList is null for single-task requests and getTask is null for list
 * requests. Both constructors reject null.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.task.Task;

import java.util.List;

public class TaskRequest extends Request {

    private Task task;
    private List<Task> tasks;

    public TaskRequest(Task task) {
        if(task == null) {
            throw new IllegalArgumentException("task");
        }
        this.task = task;
    }

    public List<Task> getList() { return tasks; }

    public Task getTask() {
        return task;
    }

    public TaskRequest(List<Task> tasks) {
        if(tasks == null) {
            throw new IllegalArgumentException("tasklist");
        }
        this.tasks = tasks;
    }

}
