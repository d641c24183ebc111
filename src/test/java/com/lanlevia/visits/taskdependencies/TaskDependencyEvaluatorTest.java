/*
 * Checks that TaskDependencyEvaluator turns each task's dependency expression into a
 * TaskDependencyState, based on whether the tasks sharing a dependency group are complete. The
 * tasks are built by one helper, evaluated together as one list, and then queried one by one. The
 * first test evaluates the same list twice, with a completion changed in between, and reads the
 * states again after the second call.
 */
package com.lanlevia.visits.taskdependencies;

import static org.junit.Assert.assertEquals;

import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TextTask;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * Task dependencies: a task's expression over the completion of its dependency groups, with ANY
 * and ALL.
 */
public class TaskDependencyEvaluatorTest {

    /**
     * Sets only the three fields these tests vary. A task with a group and no expression is a
     * group member. A task with an expression and no group is a dependent.
     */
    private static Task task(String group, boolean complete, String expression) {
        TextTask task = new TextTask();
        task.setDependencyGroup(group);
        task.setComplete(complete);
        task.setDependencyExpression(expression);
        return task;
    }

    @Test
    public void allNeedsEveryTaskOfTheGroupAndAnyNeedsOne() {
        Task first = task("SURVEY", true, null);
        Task second = task("SURVEY", false, null);
        Task needsAll = task(null, false, "IF(ALL(SURVEY), ENABLED, DISABLED)");
        Task needsAny = task(null, false, "IF(ANY(SURVEY), ENABLED, DISABLED)");
        List<Task> tasks = Arrays.asList(first, second, needsAll, needsAny);
        TaskDependencyEvaluator evaluator = new TaskDependencyEvaluator();

        // One of the two SURVEY tasks is complete, so ALL fails and ANY holds. A task without an
        // expression, such as the first, gets None.
        evaluator.evaluate(tasks);
        assertEquals(TaskDependencyState.Disabled, evaluator.getDependencyState(needsAll));
        assertEquals(TaskDependencyState.Enabled, evaluator.getDependencyState(needsAny));
        assertEquals(TaskDependencyState.None, evaluator.getDependencyState(first));

        // Once both SURVEY tasks are complete, ALL holds. The states are read again only after
        // evaluate runs on the same list.
        second.setComplete(true);
        evaluator.evaluate(tasks);
        assertEquals(TaskDependencyState.Enabled, evaluator.getDependencyState(needsAll));
    }

    @Test
    public void anExpressionThatDoesNotGiveAStateIsInvalid() {
        Task group = task("SURVEY", true, null);
        // ALL(SURVEY) on its own yields a truth value rather than ENABLED or DISABLED, which is
        // why the task's state is InvalidExpression.
        Task broken = task(null, false, "ALL(SURVEY)");
        TaskDependencyEvaluator evaluator = new TaskDependencyEvaluator();

        evaluator.evaluate(Arrays.asList(group, broken));

        assertEquals(TaskDependencyState.InvalidExpression, evaluator.getDependencyState(broken));
    }
}
