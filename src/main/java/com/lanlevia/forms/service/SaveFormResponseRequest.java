/*
 * Carries a form response to save, together with a queue name, an application key and two flags.
 * Each shorter constructor chains to the five-argument one. The two-argument form uses a random
 * UUID string as the application key. The three-argument form turns form actions on and action
 * evaluation off.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.FormResponse;

import java.util.UUID;

public class SaveFormResponseRequest extends Request
{
    private final FormResponse response;
    private final String queueName;
    private final String appKey;
    private final boolean shouldFormActionsExecute;
    private final boolean shouldPerformActionEvaluation;

    public SaveFormResponseRequest(FormResponse response, String queueName)
    {
        // Each request built this way gets a new random key, so two such requests never share one.
        this(response, UUID.randomUUID().toString(), queueName);
    }

    public String getApplicationKey()
    {
        return appKey;
    }

    public FormResponse getFormResponse()
    {
        return response;
    }

    public String getQueueName()
    {
        return queueName;
    }

    public boolean getShouldFormActionsExecute()
    {
        return shouldFormActionsExecute;
    }

    public boolean getShouldPerformActionEvaluation()
    {
        return shouldPerformActionEvaluation;
    }

    public SaveFormResponseRequest(FormResponse response, String appKey, String queueName)
    {
        // Defaults: shouldFormActionsExecute is true and shouldPerformActionEvaluation is false.
        this(response, appKey, queueName, true, false);

    }

    public SaveFormResponseRequest(FormResponse response, String appKey, String queueName, boolean shouldFormActionsExecute, boolean shouldPerformActionEvaluation)
    {
        this.response = response;
        this.queueName = queueName;
        this.appKey = appKey;
        this.shouldFormActionsExecute = shouldFormActionsExecute;
        this.shouldPerformActionEvaluation = shouldPerformActionEvaluation;
    }
}
