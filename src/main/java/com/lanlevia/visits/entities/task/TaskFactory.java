/*
 * Routes each conversion between TaskData and Task to the builder registered for the task's type,
 * in both directions. The mappings are fixed at construction, with one builder instance per type
 * shared across all calls. A type with no entry, including null, yields null rather than an error.
 */
package com.lanlevia.visits.entities.task;

import java.util.LinkedHashMap;

public class TaskFactory implements ITaskFactory
{
    private final LinkedHashMap<TaskType, ITaskBuilder> mappings = new LinkedHashMap<TaskType, ITaskBuilder>();

    public TaskFactory()
    {
        mappings.put(TaskType.Form, new FormTaskBuilder());
        mappings.put(TaskType.Asset, new AssetTaskBuilder());
        mappings.put(TaskType.Coded, new CodedTaskBuilder());
        mappings.put(TaskType.Text, new TextTaskBuilder());
        mappings.put(TaskType.CodedList, new CodedListTaskBuilder());
        mappings.put(TaskType.Folio, new FolioTaskBuilder());
        mappings.put(TaskType.Status, new StatusTaskBuilder());
        mappings.put(TaskType.Label, new LabelTaskBuilder());
        mappings.put(TaskType.Menu, new MenuTaskBuilder());
        mappings.put(TaskType.Appointment, new AppointmentTaskBuilder());
        mappings.put(TaskType.Image, new ImageTaskBuilder());
        mappings.put(TaskType.Signature, new SignatureTaskBuilder());
    }

    @Override
    public Task build(TaskData source)
    {
        ITaskBuilder taskBuilder = mappings.get(source.getTaskType());
        return (taskBuilder != null) ? taskBuilder.build(source) : null;
    }

    @Override
    public TaskData build(Task source)
    {
        // Keyed by the Task's own type, which TaskBuilder copies from the row, so a round trip
        // uses the same builder.
        ITaskBuilder taskBuilder = mappings.get(source.getTaskType());
        return (taskBuilder != null) ? taskBuilder.build(source) : null;
    }

    /**
     * Each builder must handle both directions for its type; TaskBuilder implements this contract.
     */
    public interface ITaskBuilder
    {
        Task build(TaskData source);

        TaskData build(Task source);
    }
}
