/*
 * Describes one form activity to report: the activity type, the form ID and reference, the form
 * result GUID, the target queue, the application key and optional metadata. The timestamp is taken
 * when the request is built. CaptureFormActivityRequestHandler turns these values into an outbound
 * SubmitFormActivityRequest message.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.entities.ActivityType;

import java.util.Date;
import java.util.UUID;

public class CaptureFormActivityRequest
        extends Request
{
    private final ActivityType activityType;
    private final int formID;
    private final UUID formResult;
    private final Date date;
    private final String queue;
    private final String applicationKey;
    private final NameValuePairCollection metadata;
    /**
     * May be null or empty; the handler then looks the reference up by form ID.
     */
    private final String formReference;

    /**
     * Reads the ID and reference from the response's form identity and takes the metadata from the
     * response, so formResponse and its form must be non-null.
     */
    public CaptureFormActivityRequest(ActivityType logType, FormResponse formResponse, String queue, String applicationKey)
    {
        this(logType, formResponse.getForm().getIdentity().getId(), formResponse.getGuid(), formResponse.getForm().getIdentity().getReference(), queue, applicationKey, formResponse.getMetadata());
    }

    public CaptureFormActivityRequest(ActivityType logType,
                                      int formID,
                                      UUID formResult,
                                      String formReference,
                                      String queue,
                                      String applicationKey,
                                      NameValuePairCollection metadata)
    {
        this.activityType = logType;
        this.formID = formID;
        this.formResult = formResult;
        // The time is captured at construction and not when the handler runs, so a request handled
        // later still carries its creation time.
        this.date = new Date();
        this.queue = queue;
        this.applicationKey = applicationKey;
        this.metadata = metadata;
        this.formReference = formReference;
    }

    public String getApplicationKey()
    {
        return this.applicationKey;
    }

    public Date getDate()
    {
        return this.date;
    }

    public int getFormID()
    {
        return this.formID;
    }

    public String getFormReference()
    {
        return this.formReference;
    }

    public UUID getFormResult()
    {
        return this.formResult;
    }

    public ActivityType getLogType()
    {
        return this.activityType;
    }

    public NameValuePairCollection getMetadata()
    {
        return this.metadata;
    }

    public String getQueue()
    {
        return this.queue;
    }
}
