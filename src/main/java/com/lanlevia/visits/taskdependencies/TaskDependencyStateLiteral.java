package com.lanlevia.visits.taskdependencies;

import androidx.annotation.NonNull;

import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;

/**
 * Used within expression evaluation. By representing the state as a literal, the states become usable from
 * within expressions in a first class way, without having to resort to the use of numbers or boolean values.
 */
public class TaskDependencyStateLiteral extends Literal {
    private TaskDependencyState taskDependencyState;

    /**
     * The evaluator registers one instance per keyword and shares it across all compiled
     * expressions.
     */
    public TaskDependencyStateLiteral(TaskDependencyState taskDependencyState) {
        this.taskDependencyState = taskDependencyState;
    }

    public TaskDependencyState getValue() {
        return this.taskDependencyState;
    }

    @NonNull
    @Override
    public String toString() {
        return taskDependencyState.toString();
    }
}
