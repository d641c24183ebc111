/*
 * Static helpers for tasks. One treats omitted, completed and submitted tasks as done. The other
 * runs a case-insensitive substring search over a task's display text and title, then, for asset
 * and form tasks, over the answers of their promoted element responses.
 */
package com.lanlevia.visits.sorting;

import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.PromotedElementResponse;
import com.lanlevia.visits.entities.task.FormBasedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;
import com.lanlevia.visits.entities.task.TaskType;

public class TaskUtils
{
    /**
     * Any other status, including a null status, counts as not completed.
     */
    public static boolean isCompleted(Task task)
    {
        TaskStatus status = task.getStatus();
        return status == TaskStatus.Omitted || status == TaskStatus.Completed || status == TaskStatus.Submitted;
    }

    public static boolean matchesFilter(Task task, String lowerCaseSearchString)
    {
        // Both the field and the search string are lower-cased here, so callers may pass the
        // search string in any case for these two fields. A null search string throws.
        if ((task.getDisplayText() != null && task.getDisplayText().toLowerCase().contains(lowerCaseSearchString.toLowerCase())) ||
                (task.getTitle() != null && task.getTitle().toLowerCase().contains(lowerCaseSearchString.toLowerCase())))
            return true;

        if (task.getTaskType() == TaskType.Asset || task.getTaskType() == TaskType.Form)
        {
            // The cast relies on every Asset and Form task being a FormBasedTask.
            FormBasedTask fbt = (FormBasedTask)task;

            // Because fbt is declared as FormBasedTask, this call resolves to the private overload
            // below; it does not recurse into this method.
            return matchesFilter(fbt, lowerCaseSearchString);
        }

        return false;
    }

    /**
     * A null list of responses means no match. Empty or null answers are skipped.
     */
    private static boolean matchesFilter(FormBasedTask task, String lowerCaseSearchString)
    {
        if (task.getPromotedElementResponses() == null)
            return false;

        for (PromotedElementResponse element : task.getPromotedElementResponses())
        {
            String answer = element.getAnswer();

            // Only the answer is lower-cased here and the search string is used as given, so the
            // search string must already be lower case to match. For example, searching "Leak"
            // never matches the answer "leak".
            if (!StringUtils.isEmpty(answer) && answer.toLowerCase().contains(lowerCaseSearchString))
                return true;
        }

        return false;
    }
}
