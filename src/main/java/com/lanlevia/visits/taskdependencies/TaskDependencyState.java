package com.lanlevia.visits.taskdependencies;

/**
 * Tasks never passed to the evaluator also report None.
 */
public enum TaskDependencyState {
    None,               // the task doesn't have any dependencies
    InvalidExpression,  // the task has a set of dependencies but the expression determining if it is enabled was invalid
    Enabled,            // the dependencies resolved to ENABLED
    Disabled            // the dependencies resolved to DISABLED
}
