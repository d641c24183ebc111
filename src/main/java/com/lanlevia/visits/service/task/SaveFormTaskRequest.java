/*
 * Holds the inputs for saving a form response against a form task within a visit. These are the
 * visit, the task and the response, plus flags for a new result, form action evaluation and adding
 * a variation as a task. All fields are final, and construction fails on a null visit, response or
 * task.
 */
package com.lanlevia.visits.service.task;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.FormIdentityTask;

public class SaveFormTaskRequest extends Request
{
    private final boolean isNew;
    private final boolean isVariationAddAsTask;
    private final boolean performFormActionEvaluation;
    private final FormResponse formResponse;
    private final FormIdentityTask task;
    private final Visit visit;

    public FormResponse getFormResponse()
    {
        return this.formResponse;
    }

    public boolean getPerformFormActionEvaluation()
    {
        return this.performFormActionEvaluation;
    }

    public FormIdentityTask getTask()
    {
        return this.task;
    }

    public Visit getVisit()
    {
        return visit;
    }

    public boolean isNew()
    {
        return this.isNew;
    }

    public boolean isVariationAddAsTask() { return isVariationAddAsTask; }

    /**
     * The shorter constructor defaults isVariationAddAsTask to true.
     */
    public SaveFormTaskRequest(Visit visit, FormIdentityTask coreFormBasedTask, FormResponse formResponse, boolean isNew, boolean performFormActionEvaluation) {
        this(visit, coreFormBasedTask, formResponse, isNew, performFormActionEvaluation, true);
    }

    public SaveFormTaskRequest(Visit visit, FormIdentityTask coreFormBasedTask, FormResponse formResponse, boolean isNew, boolean performFormActionEvaluation, boolean isVariationAddAsTask)
    {
        // Checks run in the order visit, response, task, so when several are null the message
        // names the first one found.
        if (visit == null)
        {
            throw new IllegalArgumentException("visit");
        }
        if (formResponse == null)
        {
            throw new IllegalArgumentException("formResponse");
        }
        if (coreFormBasedTask == null)
        {
            throw new IllegalArgumentException("task");
        }

        this.formResponse = formResponse;
        this.task = coreFormBasedTask;
        this.isNew = isNew;
        this.visit = visit;
        this.isVariationAddAsTask = isVariationAddAsTask;
        this.performFormActionEvaluation = performFormActionEvaluation;
    }
}
