/*
 * Enumerates two positions: after started tasks, or at visit end.
 */
package com.lanlevia.forms.core;

public enum AddTaskPosition {
    AfterStartedTasks, VisitEnd
}
