/*
 * Holds the setup of a form action that creates a task: its title, its description, a dependency
 * expression and group, and whether it launches automatically. Plain getters and setters with no
 * checks; every field except autoLaunch stays null until set.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.formactions.core.Action;

public class TaskAction extends Action {
    /**
     * Held as text; this class never parses or validates it.
     */
    private String taskDependencyExpression;
    private String taskDependencyGroup;
    private String taskDescription;
    private String taskTitle;
    /**
     * False unless set, so tasks do not auto-launch by default.
     */
    private boolean autoLaunch = false;

    public String getTaskDependencyExpression() {
        return taskDependencyExpression;
    }

    public String getTaskDependencyGroup() {
        return taskDependencyGroup;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public boolean isAutoLaunch() {
        return autoLaunch;
    }

    public void setAutoLaunch(boolean autoLaunch) {
        this.autoLaunch = autoLaunch;
    }

    public void setTaskDependencyExpression(String taskDependencyExpression) {
        this.taskDependencyExpression = taskDependencyExpression;
    }

    public void setTaskDependencyGroup(String taskDependencyGroup) {
        this.taskDependencyGroup = taskDependencyGroup;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }
}
