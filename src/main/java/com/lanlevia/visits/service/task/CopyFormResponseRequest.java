/*
 * Request holding a form id, a form result GUID, the form-based tasks it concerns and an Android
 * Context, all in final fields.
 */
package com.lanlevia.visits.service.task;

import android.content.Context;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.task.FormBasedTask;

import java.util.List;
import java.util.UUID;

public class CopyFormResponseRequest extends Request {

    private final int formId;
    private final UUID formResultGuid;
    private final List<FormBasedTask> tasks;
    private final Context context;

    /**
     * formId must be positive, formResultGuid non-null and tasks non-empty, each failure raising
     * IllegalArgumentException named after the argument. context is not checked, and the list is
     * stored without copying.
     */
    public CopyFormResponseRequest(int formId, UUID formResultGuid, List<FormBasedTask> tasks, Context context) {
        if (formId <= 0)
            throw new IllegalArgumentException("formId");
        if (formResultGuid == null)
            throw new IllegalArgumentException("formResultGuid");
        if (tasks == null || tasks.size() == 0)
            throw new IllegalArgumentException("tasks");
        this.formId = formId;
        this.formResultGuid = formResultGuid;
        this.tasks = tasks;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public int getFormId() {
        return formId;
    }

    public UUID getFormResultGuid() {
        return formResultGuid;
    }

    public List<FormBasedTask> getTasks() {
        return tasks;
    }
}
