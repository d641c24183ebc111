/*
 * Lists the states a task can be in, from not done to submitted.
 */
package com.lanlevia.visits.entities.task;

public enum TaskStatus {
    NotDone, InProgress, Completed, Omitted, Deleted, Submitted
}
