/*
 * Carries a visit guid and its list of incomplete tasks. The list is the one passed in, not a
 * copy.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.task.Task;

import java.util.List;
import java.util.UUID;

public class IncompleteTasksFound {

    private UUID visitGuid;
    private List<Task> incompleteTasks;

    public IncompleteTasksFound(UUID visitGuid, List<Task> incompleteTasks) {
        this.visitGuid = visitGuid;
        this.incompleteTasks = incompleteTasks;
    }

    public List<Task> getIncompleteTasks() {
        return incompleteTasks;
    }

    public UUID getVisitGuid() {
        return visitGuid;
    }
}
