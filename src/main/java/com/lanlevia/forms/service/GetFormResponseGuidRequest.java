package com.lanlevia.forms.service;

import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.service.Request;

/**
 * Request for a form response Guid, based on the FormId and the NameValuePair Metadata array. This will be used to find a
 * matching Form response GUID. If no form GUID is found, null is returned.
 */
public class GetFormResponseGuidRequest extends Request {

    private final int formId;

    /**
     * Holds the key/value pairs matched against a result's metadata. If this is null or empty, the
     * handler returns no GUID.
     */
    private final NameValuePairCollection metadata;

    /**
     * When false, results with status Submitted or Completed are excluded from the match.
     */
    private final boolean includeSubmittedAndCompleted;

    /**
     * Gets the form ID.
     */
    public int getFormId() {
        return formId;
    }

    public NameValuePairCollection getMetadata() {
        return metadata;
    }

    public boolean isIncludeSubmittedAndCompleted(){
        return includeSubmittedAndCompleted;
    }

    /**
     * Constructor for building a request that includes submitted and completed responses.
     */
    public GetFormResponseGuidRequest(int formId, NameValuePairCollection metadata) {
        this(formId, metadata, true);
    }

    public GetFormResponseGuidRequest(int formId, NameValuePairCollection metadata, boolean includeSubmittedAndCompleted){
        this.formId = formId;
        this.metadata = metadata;
        this.includeSubmittedAndCompleted = includeSubmittedAndCompleted;
    }
}
