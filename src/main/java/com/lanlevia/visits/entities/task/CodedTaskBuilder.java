/*
 * Copies each coded-task field, including the previous quantity, between CodedTask and TaskData in
 * both directions. Both method bodies must be changed together when a field is added, or data is
 * lost on a round trip.
 */
package com.lanlevia.visits.entities.task;

public class CodedTaskBuilder extends TaskBuilder {

    @Override
    protected TaskData toTaskData(Task task) {
        if (task != null && task.getTaskType() == TaskType.Coded) {
            // The cast depends on the Coded type check above; a task that reports Coded but is not
            // a CodedTask would throw ClassCastException.
            CodedTask codedTask = (CodedTask)task;

            TaskData taskData = new TaskData();
            taskData.setTaskType(TaskType.Coded);
            taskData.setTrade(codedTask.getTrade());
            taskData.setCode(codedTask.getCode());
            taskData.setSmv(codedTask.getSmv());
            taskData.setPrice(codedTask.getPrice());
            taskData.setCash(codedTask.getCash());
            taskData.setPreviousQuantity(codedTask.getPreviousQuantity());
            taskData.setLocationNotes(codedTask.getLocationNotes());
            taskData.setRead(codedTask.isRead());
            taskData.setRecharge(codedTask.isRecharge());
            return taskData;
        }

        throw new IllegalArgumentException("task");
    }

    @Override
    protected CodedTask fromTaskData(TaskData taskData) {
        // Null or non-coded data is rejected before any field is read.
        if (taskData == null || taskData.getTaskType() != TaskType.Coded)
            throw new IllegalArgumentException("task");

        CodedTask codedTask = new CodedTask();
        codedTask.setTrade(taskData.getTrade());
        codedTask.setCode(taskData.getCode());
        codedTask.setSmv(taskData.getSmv());
        codedTask.setPrice(taskData.getPrice());
        codedTask.setCash(taskData.getCash());
        // Restoring the previous quantity lets getRemainingQuantity keep subtracting it after a
        // reload.
        codedTask.setPreviousQuantity(taskData.getPreviousQuantity());
        codedTask.setLocationNotes(taskData.getLocationNotes());
        codedTask.setRead(taskData.isRead());
        codedTask.setRecharge(taskData.isRecharge());
        return codedTask;
    }

}
