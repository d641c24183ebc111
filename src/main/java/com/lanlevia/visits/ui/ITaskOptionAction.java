/*
 * An action applied to a given task, with toString redeclared in the contract next to execute.
 */
package com.lanlevia.visits.ui;

import com.lanlevia.visits.entities.task.Task;

public interface ITaskOptionAction {
    void execute(Task task);

    @Override
    String toString();
}
