package com.lanlevia.visits.events;

/**
 * Event for a closed task; closedOnError records whether it closed on error.
 */
public class TaskClosed {

    //region Fields

    private boolean closedOnError;

    //endregion

    //region Constructors

    public TaskClosed() {
        // The no-argument form means the task did not close on error.
        this(false);
    }

    public TaskClosed(boolean closedOnError) {
        this.closedOnError = closedOnError;
    }

    //endregion

    //region Properties

    public boolean getClosedOnError() {
        return closedOnError;
    }

    //endregion

}
