package com.lanlevia.visits.taskdependencies;

import com.lanlevia.core.StringUtils;
import com.lanlevia.core.logging.AppLogger;
import com.lanlevia.core.logging.LoggerFactory;
import com.lanlevia.shared.forms.scoring.interpreter.engine.NamedExpression;
import com.lanlevia.shared.forms.scoring.interpreter.engine.ExpressionParser;
import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.BooleanLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.taskdependencies.functions.All;
import com.lanlevia.visits.taskdependencies.functions.Any;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import expressions.Variable;

/**
 * Works out each task's dependency state from its expression. The inputs are the completion flags
 * of tasks that share a dependency group.
 */
public class TaskDependencyEvaluator implements ITaskDependencyEvaluator {

    private static final String ENABLED_KEYWORD = "ENABLED";
    private static final String DISABLED_KEYWORD = "DISABLED";

    private static AppLogger logger = LoggerFactory.getLogger(TaskDependencyEvaluator.class);

    private List<Task> tasks;
    /**
     * ENABLED, DISABLED, ANY and ALL are registered on this parser in the constructor, so
     * expressions compiled by it can use them.
     */
    private ExpressionParser engine = new ExpressionParser();
    /**
     * Keyed by Task, so a task's expression is compiled only once for the life of this evaluator.
     */
    private Map<Task, NamedExpression> expressionCache = new HashMap<>();
    private Map<Task, TaskDependencyState> dependencyStates = new HashMap<>();

    public TaskDependencyEvaluator() {
        // register the specific values for dependency expressions
        engine.registerReservedWord(ENABLED_KEYWORD, new TaskDependencyStateLiteral(TaskDependencyState.Enabled));
        engine.registerReservedWord(DISABLED_KEYWORD, new TaskDependencyStateLiteral(TaskDependencyState.Disabled));

        // register functions that will work with arrays of data
        engine.registerFunction(new Any());
        engine.registerFunction(new All());
    }

    /**
     * Returns null rather than an empty array when no task matches. Group names match
     * case-insensitively, and tasks with an empty group are skipped. Example: group "A" with three
     * tasks, two complete, gives [true, true, false].
     */
    private Literal[] getValues(String dependencyGroup) {
        List<Literal> values = new ArrayList<>();

        for (Task task : tasks) {
            if (!StringUtils.isEmpty(task.getDependencyGroup()) &&
                task.getDependencyGroup().equalsIgnoreCase(dependencyGroup)) {

                values.add(new BooleanLiteral(task.isComplete()));
            }
        }

        return values.isEmpty() ? null : values.toArray(new Literal[0]);
    }

    @Override
    public void evaluate(List<Task> tasks) {
        // Must be stored before the loop, because getValues reads this list while each task is
        // evaluated.
        this.tasks = tasks;

        // Entries from earlier calls stay in the map for tasks absent from this list.
        for (Task task : tasks)
            this.dependencyStates.put(task, evaluate(task));
    }

    @Override
    public TaskDependencyState getDependencyState(Task task) {
        // Tasks that were never evaluated report None.
        return this.dependencyStates.getOrDefault(task, TaskDependencyState.None);
    }

    private TaskDependencyState evaluate(Task task) {
        if (StringUtils.isEmpty(task.getDependencyExpression()))
            return TaskDependencyState.None;

        try {
            // We do some optimization here to avoid having to compile the expression for
            // each evaluation. Expressions are compiled for each task once, and then cached.
            NamedExpression expression = expressionCache.get(task);

            if (expression == null) {
                expression = engine.compile(task.getDependencyExpression());
                expressionCache.put(task, expression);
            }

            // we update any variables to include the latest completion state of any linked task
            // within the expression. This should ensure that the expression is evaluated correctly each time
            // using up to date information
            Hashtable variables = expression.getVariables();
            Enumeration variableNames = variables.keys();

            while (variableNames.hasMoreElements()) {
                Variable v = (Variable)variables.get(variableNames.nextElement());
                // Each variable name is treated as a dependency group name.
                Literal[] values = getValues(v.getName());

                // With no matching tasks the variable is left unchanged.
                if (values != null)
                    v.setValue(new ArrayLiteral(values));
            }

            // A result that is not a state literal fails this cast and is reported as
            // InvalidExpression.
            return ((TaskDependencyStateLiteral)expression.evaluate()).getValue();

        } catch (Exception ex) {
            // if the expression is invalid then log it and report it as invalid
            logger.error(ex, "Invalid task dependency expression: " + task.getDependencyExpression(), (Object) null);
            return TaskDependencyState.InvalidExpression;
        }
    }
}
