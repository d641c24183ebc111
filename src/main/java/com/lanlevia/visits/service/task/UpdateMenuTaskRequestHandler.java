/*
 * Works out each listed task's parent menu status from the statuses of its children. A changed
 * status is persisted through the base update, and the menu is collected for the response. A
 * RefreshMenuChildCount event is published for each menu handled, unless the request is part of
 * visit completion. Processing stops at the first task whose parent is null or not a Menu.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.visits.entities.task.ITaskFactory;
import com.lanlevia.visits.entities.task.MenuTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;
import com.lanlevia.visits.events.RefreshMenuChildCount;

import java.util.ArrayList;
import java.util.List;

public class UpdateMenuTaskRequestHandler extends TaskRequestHandlerBase<UpdateMenuTaskRequest, UpdateMenuTaskResponse> {

    public UpdateMenuTaskRequestHandler(IDatabase database, SyncTracker changeTracker, ITaskFactory taskFactory, EventAggregator eventAggregator) {
        super(database, changeTracker, taskFactory, eventAggregator);
    }

    /**
     * The event is not published during visit completion, as in the base update.
     */
    private void publishEvent(boolean isVisitCompletion, MenuTask menuTask) {
        if(!isVisitCompletion) {
            eventAggregator.publish(RefreshMenuChildCount.class, new RefreshMenuChildCount(menuTask));
        }
    }

    @Override
    protected UpdateMenuTaskResponse handleRequest(UpdateMenuTaskRequest request) {

        if(request == null)
            throw new IllegalArgumentException("request");

        // A menu shared by several listed tasks is added once per status change; on later passes
        // its status already matches, so it is not added again.
        List<MenuTask> menuTasks = new ArrayList<MenuTask>();

        for(Task task : request.getList()) {
            if(task.getParent() != null && task.getParent().getTaskType() == TaskType.Menu) {
                // The cast assumes that a parent of type Menu is a MenuTask instance.
                MenuTask menuTask = (MenuTask)task.getParent();

                int totalTaskCount = 0;
                int nonApplicableTaskCount = 0;
                int completedTaskCount = 0;
                int inProgressTaskCount = 0;
                int notDoneTaskCount = 0;

                for(int x = 0; x < menuTask.getTasks().size(); x++)
                {
                    Task childTask = menuTask.getTasks().get(x);
                    // Unless codedTasksInline is set, Coded children are skipped entirely and are
                    // not even counted in the total.
                    if(childTask.getTaskType() == TaskType.Coded && (!request.getCodedTasksInline())) {
                        continue;
                    }
                    totalTaskCount++;
                    // Non-actionable children are left out of the status counts below.
                    if(!childTask.isActionable()){
                        // Non-actionable children are counted here and then subtracted from the
                        // total at the end.
                        nonApplicableTaskCount++;
                        continue;
                    }
                    /**
                     * The !childTask.isActionable() check above makes sure N/A tasks are respected
                     */
                    switch(childTask.getStatus()) {
                        // Omitted, Deleted and Submitted children count as completed, just like
                        // Completed ones.
                        case Completed:
                        case Omitted:
                        case Deleted:
                        case Submitted:
                            completedTaskCount++;
                            break;
                        case InProgress:
                            inProgressTaskCount++;
                            break;
                        case NotDone:
                            notDoneTaskCount++;
                            break;
                        // Children with any other status count only in the total, which stops the
                        // menu from becoming Completed or NotDone.
                        default:
                            break;
                    }
                }
                // Example: 5 counted children with 1 non-actionable leave 4; if all 4 are
                // completed, the menu becomes Completed. If no child is counted, 0 equals 0 and
                // the menu also becomes Completed.
                totalTaskCount =  totalTaskCount  - nonApplicableTaskCount;
                if(completedTaskCount == totalTaskCount) {
                    if(menuTask.getStatus() != TaskStatus.Completed) {
                        menuTask.setStatus(TaskStatus.Completed);
                        menuTasks.add(menuTask);
                        update(menuTask, request.isVisitCompletion());
                    }
                    publishEvent(request.isVisitCompletion(), menuTask);
                }
                else if(inProgressTaskCount > 0 || completedTaskCount > 0) {
                    // Any in-progress or completed child makes the menu InProgress, for example 2
                    // completed and 2 not done.
                    if(menuTask.getStatus() != TaskStatus.InProgress) {
                        menuTask.setComplete(false);
                        menuTask.setStatus(TaskStatus.InProgress);
                        menuTasks.add(menuTask);
                        update(menuTask, request.isVisitCompletion());
                    }
                    publishEvent(request.isVisitCompletion(), menuTask);
                }
                else if(notDoneTaskCount == totalTaskCount) {
                    // The menu becomes NotDone only when every remaining child is NotDone.
                    if(menuTask.getStatus() != TaskStatus.NotDone) {
                        menuTask.setComplete(false);
                        menuTask.setStatus(TaskStatus.NotDone);
                        menuTasks.add(menuTask);
                        update(menuTask, request.isVisitCompletion());
                    }
                    publishEvent(request.isVisitCompletion(), menuTask);
                }
                else {
                    // Mixed children with no progress leave the menu status unchanged, but the
                    // event is still published.
                    publishEvent(request.isVisitCompletion(), menuTask);
                }
            }
            else {
                // The first task without a menu parent ends the loop, so later tasks in the list
                // are not checked.
                break;
            }
        }
        return new UpdateMenuTaskResponse(menuTasks);
    }

}
