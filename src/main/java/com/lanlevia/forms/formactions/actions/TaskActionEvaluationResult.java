/*
 * Abstract base for action results that carry tasks, together with per-result FormResultActionData
 * entries. Both lists are created empty in the constructor and returned directly, so callers add
 * to them in place; SubActionIterator counts these tasks.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.data.FormResultActionData;
import com.lanlevia.forms.formactions.core.ActionEvaluationResult;
import com.lanlevia.visits.entities.task.Task;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskActionEvaluationResult extends ActionEvaluationResult {

    private List<Task> tasks;

    private List<FormResultActionData> formResultActionDataList;

    public TaskActionEvaluationResult() {
        tasks = new ArrayList<>();
        formResultActionDataList = new ArrayList<>();
    }

    public List<FormResultActionData> getFormResultActionDataList() {
        return formResultActionDataList;
    }

    public int getTaskCount()
    {
        return tasks.size();
    }

    public List<Task> getTasks()
    {
        return tasks;
    }
}
