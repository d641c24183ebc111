/*
 * Carries the options for adding a task variation, three flags and a form id. All four are set
 * once in the constructor and have no setters, so a receiver can only read them.
 */
package com.lanlevia.visits.events;

public class AddTaskVariationEvent {
    private boolean isAsset;
    private boolean isVariationRootOnly;
    private boolean isVariationAddTask;
    private int formId;

    public AddTaskVariationEvent(boolean isAsset, boolean isVariationRootOnly,
                                    boolean isVariationAddTask, int formId) {
        this.isAsset = isAsset;
        this.isVariationRootOnly = isVariationRootOnly;
        this.isVariationAddTask = isVariationAddTask;
        this.formId = formId;
    }

    public boolean isAsset() {
        return isAsset;
    }

    public boolean isVariationRootOnly() {
        return isVariationRootOnly;
    }

    public boolean isVariationAddTask() {
        return isVariationAddTask;
    }

    public int getFormId() {
        return formId;
    }
}
