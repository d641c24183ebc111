/*
 * Carries one or more tasks to add and the position they go in. Every constructor rejects a
 * missing task list or position, and the one-argument forms default to VisitEnd.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.AddTaskPosition;
import com.lanlevia.visits.entities.task.Task;

import java.util.ArrayList;
import java.util.List;

public class AddTasksRequest extends Request {


	private List<Task> tasks;
	private AddTaskPosition addTaskPosition;

	public AddTasksRequest(List<Task> tasks) {
		this(tasks, AddTaskPosition.VisitEnd);
	}

    /**
     * A null or empty list is refused, so getTasks never returns an empty list; the caller's list
     * is stored as given.
     */
    public AddTasksRequest(List<Task> tasks, AddTaskPosition addTaskPosition) {
		if(tasks == null || tasks.size() == 0)
			throw new IllegalArgumentException("No tasks to add");
        if(addTaskPosition == null)
            throw new IllegalArgumentException("Task position");
		this.tasks = tasks;
        this.addTaskPosition = addTaskPosition;
	}
	public AddTasksRequest(Task task) {
		this(task, AddTaskPosition.VisitEnd);
	}

    /**
     * A single task is wrapped in a new one-element ArrayList, so both paths look alike to the
     * handler.
     */
    public AddTasksRequest(Task task, AddTaskPosition addTaskPosition) {
		if(task == null)
			throw new IllegalArgumentException("No task to add");
        if(addTaskPosition == null)
            throw new IllegalArgumentException("Task position");
		tasks = new ArrayList<Task>();
		tasks.add(task);
        this.addTaskPosition = addTaskPosition;
	}

	public AddTaskPosition getAddTaskPosition() {
		return addTaskPosition;
	}

	public List<Task> getTasks(){
		return this.tasks;
	}
}
