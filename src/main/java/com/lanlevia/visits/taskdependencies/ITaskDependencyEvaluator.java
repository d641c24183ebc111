/*
 * Contract: evaluate a task list once, then query each task's dependency state.
 */
package com.lanlevia.visits.taskdependencies;

import com.lanlevia.visits.entities.task.Task;

import java.util.List;

public interface ITaskDependencyEvaluator {
    void evaluate(List<Task> tasks);
    TaskDependencyState getDependencyState(Task task);
}
