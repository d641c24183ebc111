/*
 * Unchecked exception for failures while loading a task, keeping the original exception as its
 * cause.
 */
package com.lanlevia.visits.entities.task;

public class LoadTaskException extends RuntimeException {

    public LoadTaskException(Exception e) {
        super(e);
    }

}
