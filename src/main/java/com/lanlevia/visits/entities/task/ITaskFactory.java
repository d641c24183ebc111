/*
 * Two-way conversion between tasks and their TaskData storage records.
 */
package com.lanlevia.visits.entities.task;

public interface ITaskFactory {
    TaskData build(Task task);

    Task build(TaskData taskData);
}
