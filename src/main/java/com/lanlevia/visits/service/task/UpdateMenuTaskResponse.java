/*
 * Returns the menu tasks whose status the handler changed and persisted, in processing order; the
 * list is kept as given.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.visits.entities.task.MenuTask;

import java.util.List;

public class UpdateMenuTaskResponse extends TaskResponse {

    private List<MenuTask> updatedMenuTasks;

    public UpdateMenuTaskResponse(List<MenuTask> menuTasks) {
        this.updatedMenuTasks = menuTasks;
    }

    public List<MenuTask> getUpdatedMenuTasks() { return updatedMenuTasks; }
}
