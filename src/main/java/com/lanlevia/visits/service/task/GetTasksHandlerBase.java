/*
 * Loads a visit's task lines for database-backed handlers. It fills a WHERE clause with the visit
 * GUID, an optional coded-line filter and a subclass filter, and turns each data object into a
 * Task through the factory. If any task lacks a sort order, the whole list is re-sorted in memory
 * by section order and task number. Subclasses call getTasks and may override getAdditionalFilter.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.InitialisedRef;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.service.DatabaseRequestHandler;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public abstract class GetTasksHandlerBase<TRequest extends Request, TResponse extends Response> 
        extends DatabaseRequestHandler<TRequest, TResponse>
{
    // ?: JBD_JBH_GUID (visitGuid)
    // 1: coded task filter
    // 2: additional filter
    private static final String WHERE_CLAUSE = "WHERE JBD_JBH_GUID = ? %1$s %2$s " +
                                               "ORDER BY JBD_SORT ASC, JBD_SECTION_ORDER ASC, JBD_LINE_NO DESC";

    private final ITaskFactory taskFactory;

    public GetTasksHandlerBase(IDatabase database, ITaskFactory taskFactory)
    {
        super(database);

        if (taskFactory == null)
        {
            throw new IllegalArgumentException("taskFactory");
        }
        this.taskFactory = taskFactory;
    }

    /**
     * Orders tasks by section order, then task number. Within a section, positive numbers come
     * first in ascending order, then negative numbers ordered -1, -2, -3.
     */
    private void sort(List<Task> list)
    {
        Collections.sort(list, (task1, task2) -> 
        {
            int status;
            if (task2 == null)
            {
                // A null task is ordered last.
                status = -1;
            }
            else
            {
                status = Integer.compare(task1.getSectionOrder(), task2.getSectionOrder());

                // Section order same? Then check task number.
                if (status == 0)
                {
                    Integer number1 = task1.getTaskNumber();
                    Integer number2 = task2.getTaskNumber();

                    // Both negative? Reverse order.
                    if (number1 < 0 && number2 < 0)
                    {
                        // Example: -1 and -3 are swapped to -3 and -1, then become 999997 and
                        // 999999, so the task numbered -1 sorts before the one numbered -3.
                        Integer swap = number1;
                        number1 = number2;
                        number2 = swap;
                    }

                    // Normalise negative values by adding very large number
                    // means that negative numbers order after positive numbers.
                    if (number1 < 0)
                    {
                        // Example: 5 against -2 compares 5 with 999998, so the positive number
                        // sorts first.
                        number1 += 1000000;
                    }

                    if (number2 < 0)
                    {
                        number2 += 1000000;
                    }

                    status = number1.compareTo(number2);
                }
            }

            return status;
        });
    }

    /**
     * This overload always includes lines of type 'C'.
     */
    protected List<Task> getTasks(UUID visitGuid)
    {
        return getTasks(visitGuid, true);
    }

    protected List<Task> getTasks(UUID visitGuid, boolean includeCodedTasks)
    {
        final List<Task> list = new ArrayList<Task>();
        // A holder is used because the row lambda cannot reassign a local variable; it records
        // whether any task lacked a sort order.
        final InitialisedRef<Boolean> forceSort = new InitialisedRef<Boolean>(false);

        String codedTasks = "";
        if (!includeCodedTasks)
        {
            // The trailing space keeps this filter apart from the additional filter formatted
            // after it; when coded lines are included, the slot stays blank.
            codedTasks += "AND JBD_LINE_TYPE != 'C' ";
        }

        // The coded filter fills the first format slot and the subclass filter the second; the
        // visit GUID binds to the single placeholder.
        db.buildQuery(TaskData.class,
            String.format(WHERE_CLAUSE, codedTasks, getAdditionalFilter()),
            data ->
            {
                Task task = taskFactory.build(data);
                list.add(task);

                // A task with no sort order needs the collection to be
                // sorted after all tasks have been loaded.
                if (!forceSort.getValue() && task.getSortOrder() == null)
                {
                    // One task with a null sort order is enough to force a sort of the whole list.
                    forceSort.setValue(true);
                }
            },
            visitGuid);

        // Otherwise the list keeps the order in which the callback added the tasks.
        if (forceSort.getValue())
        {
            sort(list);
        }

        return list;
    }

    /**
     * The default adds nothing; an override must start with AND because it follows the visit
     * condition.
     */
    protected String getAdditionalFilter()
    {
        return "";
    }
}
