/*
 * Carries the menu task whose child count should be refreshed.
 */
package com.lanlevia.visits.events;

import com.lanlevia.visits.entities.task.MenuTask;

public class RefreshMenuChildCount {
    private MenuTask menuTask;

    public RefreshMenuChildCount(MenuTask menuTask) {
        this.menuTask = menuTask;
    }

    public MenuTask getMenuTask() {
        return menuTask;
    }
}
