/*
 * Base for the per-type builders that convert between TaskData rows and Task objects in both
 * directions. Each build call creates the concrete target through a subclass hook, fromTaskData or
 * toTaskData. It then copies the fields every task type shares, so a subclass handles only its
 * type-specific fields.
 */
package com.lanlevia.visits.entities.task;

public abstract class TaskBuilder implements TaskFactory.ITaskBuilder
{
    @Override
    public Task build(TaskData source)
    {
        Task target = fromTaskData(source);

        // The shared fields are copied after the hook, so any value the hook gave them is
        // overwritten here.
        target.setGuid(source.getGuid());
        target.setVisitGuid(source.getVisitGuid());
        target.setParentGuid(source.getParentGuid());
        target.setTaskNumber(source.getTaskNumber());
        target.setTaskType(source.getTaskType());
        target.setTitle(source.getTitle());
        target.setDescription(source.getDescription());
        target.setQuantity(source.getQuantity());
        target.setCompletedQuantity(source.getCompletedQuantity());
        target.setComplete(source.isComplete());
        target.setLocation(source.getLocation());
        target.setNotes(source.getNotes());
        // setTaskStatus restores the stored status without running the subclass hooks; a null
        // stored status leaves the task computing its own.
        target.setTaskStatus(source.getStatus());
        // A row with no section order gets 1; the reverse build always writes the int back, so a
        // null column reads 1 after a round trip.
        if (source.getSectionOrder() == null)
        {
            target.setSectionOrder(1);
        }
        else
        {
            target.setSectionOrder(source.getSectionOrder());
        }

        target.setSortOrder(source.getSortOrder());
        target.setDependencyGroup(source.getDependencyGroup());
        target.setDependencyExpression(source.getDependencyExpression());
        target.setLastUpdatedDateTime(source.getLastUpdatedDateTime());
        return (target);
    }

    protected abstract Task fromTaskData(TaskData source);

    @Override
    public TaskData build(Task source)
    {
        TaskData target = toTaskData(source);

        target.setGuid(source.getGuid());
        target.setVisitGuid(source.getVisitGuid());
        target.setParentGuid(source.getParentGuid());
        target.setTaskNumber(source.getTaskNumber());
        target.setTaskType(source.getTaskType());
        target.setTitle(source.getTitle());
        target.setDescription(source.getDescription());
        target.setQuantity(source.getQuantity());
        target.setCompletedQuantity(source.getCompletedQuantity());
        target.setComplete(source.isComplete());
        target.setNotes(source.getNotes());
        target.setLocation(source.getLocation());
        // Writes the explicit status or, if none is set, the computed one, so a computed status
        // becomes an explicit one on the next load.
        target.setStatus(source.getStatus());
        target.setSectionOrder(source.getSectionOrder());
        target.setSortOrder(source.getSortOrder());
        target.setDependencyGroup(source.getDependencyGroup());
        target.setDependencyExpression(source.getDependencyExpression());
        target.setLastUpdatedDateTime(source.getLastUpdatedDateTime());
        return (target);
    }

    protected abstract TaskData toTaskData(Task source);
}
