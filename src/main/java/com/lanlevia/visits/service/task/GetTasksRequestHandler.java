/*
 * Loads every task line of a visit, attaches each task's additional properties, and returns the
 * tasks arranged under their menu tasks. Tasks come from the shared base query with coded lines
 * included. Properties come from one joined query for the whole visit, are grouped by context GUID
 * and are matched to tasks by task GUID. Property definitions come from a nested request and go
 * into every task's collection, so each task gets a collection even when it has no properties.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.data.IDatabase;
import com.lanlevia.visits.entities.AdditionalPropertyBase;
import com.lanlevia.visits.entities.AdditionalPropertyBuilder;
import com.lanlevia.visits.entities.AdditionalPropertyCollection;
import com.lanlevia.visits.entities.AdditionalPropertyDefinition;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskAdditionalProperty;
import com.lanlevia.visits.service.GetAdditionalPropertyDefinitionsRequest;
import com.lanlevia.visits.service.GetAdditionalPropertyDefinitionsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.UUID;

public class GetTasksRequestHandler extends GetTasksHandlerBase<GetTasksRequest, GetTasksResponse>
{
    /**
     * The fragment begins at INNER JOIN; it selects the properties of every line whose visit GUID
     * matches the one parameter.
     */
    private static final String GET_ALL_ADDITIONAL_PROPERTIES = "INNER JOIN JM_JOB_LINE " +
                                                                "ON JM_JOB_LINE_ADDITIONAL_PROPERTY.JLAP_JBD_GUID = JM_JOB_LINE.JBD_GUID " +
                                                                "WHERE JM_JOB_LINE.JBD_JBH_GUID = ?";

	public GetTasksRequestHandler(IDatabase database, ITaskFactory taskFactory)
	{
		super(database, taskFactory);
	}

	/**
	 * Returns only the tasks without a parent. Each child is added to its parent menu task in list
	 * order and is linked back to it. Precondition: every parent GUID belongs to a MenuTask in the
	 * same list. Example: [M, A with parent M, B] returns [M, B], with A inside M.
	 */
	private static List<Task> buildNestedTaskStructure(List<Task> tasks)
	{
		HashMap<UUID, MenuTask> menuTaskMap = getMenuTasks(tasks);

		List<Task> topmostTasks = new ArrayList<>();

		for (Task task : tasks)
		{
			if (task.hasParent())
			{
				MenuTask parent = menuTaskMap.get(task.getParentGuid());
				parent.addTask(task);
				task.setParent(parent);
			}
			else
			{
				topmostTasks.add(task);
			}
		}

		return topmostTasks;
	}

	/**
	 * Indexes only MenuTask instances, by GUID; if two share a GUID, the later one is kept.
	 */
	private static HashMap<UUID, MenuTask> getMenuTasks(List<Task> tasks)
	{
		HashMap<UUID, MenuTask> menuTaskMap = new HashMap<>();
		for (Task t : tasks)
		{
			if (t instanceof MenuTask)
			{
				MenuTask mt = (MenuTask)t;
				menuTaskMap.put(t.getGuid(), mt);
			}
		}

		return menuTaskMap;
	}

	/**
	 * The builder is told when taskCount equals totalCount, which is the last task with
	 * properties. Example: with three such tasks, the flag is false, false, true. The properties
	 * are then marked clean before they are attached.
	 */
	private static void setupAdditionalProperties(Task task, AdditionalPropertyCollection properties, int taskCount, int totalCount)
	{
		AdditionalPropertyBuilder.build(properties, taskCount == totalCount);
		for (AdditionalPropertyBase taskAdditionalProperty : properties)
		{
			// Properties just loaded for the task start out clean
			taskAdditionalProperty.resetDirty();
		}
		task.setAdditionalProperties(properties);
	}

	@Override
    protected GetTasksResponse handleRequest(GetTasksRequest request)
    {
        if (request == null)
        {
            throw new IllegalArgumentException("request");
        }

        if (request.getContextGuid() == null)
        {
            throw new IllegalArgumentException("contextGuid");
        }

        // The single-argument overload includes coded lines.
        List<Task> tasks = getTasks(request.getContextGuid());

        // With no tasks there is nothing to attach or nest, so the property and definition queries
        // are skipped.
        if (tasks.size() == 0)
        {
            return new GetTasksResponse(tasks);
        }

        List<TaskAdditionalProperty> taskAdditionalProperties = db.buildQuery(
                TaskAdditionalProperty.class,
                GET_ALL_ADDITIONAL_PROPERTIES,
                request.getContextGuid());

        // Groups properties by context GUID, which matches a task GUID; within each group,
        // properties keep their query order.
        Hashtable<UUID, List<AdditionalPropertyBase>> additionalPropertyHashTable = new Hashtable<>();
        for (int i = 0; i < taskAdditionalProperties.size(); i++)
        {
            TaskAdditionalProperty taskAdditionalProperty = taskAdditionalProperties.get(i);
            if (!additionalPropertyHashTable.containsKey(taskAdditionalProperty.getContextGuid()))
            {
                additionalPropertyHashTable.put(taskAdditionalProperty.getContextGuid(), new ArrayList<>());
            }

            additionalPropertyHashTable.get(taskAdditionalProperty.getContextGuid()).add(
                    taskAdditionalProperty);
        }

        // Definitions come from a nested request run through this handler's execute, and the
        // result is cast to the definitions response.
        GetAdditionalPropertyDefinitionsResponse definitionsResponse = (GetAdditionalPropertyDefinitionsResponse) this.execute(new GetAdditionalPropertyDefinitionsRequest());
        List<AdditionalPropertyDefinition> propertyDefinitions = definitionsResponse.getDefinitions();

        // The total counts distinct context GUIDs that have properties; the running counter
        // reaches it at the last matching task, provided every context is among the loaded tasks.
        int contextsTotal = additionalPropertyHashTable.size();
        int contextsWhichHaveReturnedProperties = 0;

        for (Task task : tasks)
        {
            // Each task gets a fresh collection, so no two tasks share one.
            AdditionalPropertyCollection additionalPropertyCollection = new AdditionalPropertyCollection(TaskAdditionalProperty.class);
            additionalPropertyCollection.setPropertyDefinitions(propertyDefinitions);

            // When no properties exist at all, each task gets an empty collection with
            // definitions, and setupAdditionalProperties is never called.
            if (taskAdditionalProperties.size() == 0)
            {
                task.setAdditionalProperties(additionalPropertyCollection);
            }
            else
            {
                List<AdditionalPropertyBase> properties = additionalPropertyHashTable.get(task.getGuid());

                if (properties != null)
                {
                    contextsWhichHaveReturnedProperties++;
                    additionalPropertyCollection.addAll(properties);
                    setupAdditionalProperties(task, additionalPropertyCollection, contextsWhichHaveReturnedProperties, contextsTotal);
                }
                else
                {
                    // Tasks without properties skip the builder and are not counted.
                    task.setAdditionalProperties(additionalPropertyCollection);
                }
            }
        }

        // Nesting runs after the properties are attached, so children inside menu tasks already
        // carry theirs; the response holds only top-level tasks.
        tasks = buildNestedTaskStructure(tasks);
        GetTasksResponse response = new GetTasksResponse(tasks);
        return response;
    }
}
