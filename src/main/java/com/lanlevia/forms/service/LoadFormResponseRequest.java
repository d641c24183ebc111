/*
 * Says which form response to load: a form ID or an already loaded Form, with an optional result
 * GUID and metadata. It also says whether submitted responses are included, which is true when no
 * flag is given. All but the last constructor set SkipIfMorePending.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.service.ProcessingOption;
import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.Form;

import java.util.UUID;

public class LoadFormResponseRequest extends Request {

    private int formID;
    private NameValuePairCollection metadata;
    private boolean includeSubmitted;
    private UUID resultGuid;
    /**
     * Set only by the Form constructors, which also set formID to -1.
     */
    private Form form;

    public Form getForm() {
        return form;
    }

    public int getFormID() {
        return formID;
    }

    public NameValuePairCollection getMetadata() {
        return metadata;
    }

    public UUID getResultGuid() {
        return resultGuid;
    }

    public boolean isIncludeSubmitted() {
        return includeSubmitted;
    }

    public LoadFormResponseRequest(int formID, UUID resultGuid) {
        this.formID = formID;
        this.resultGuid = resultGuid;
        this.includeSubmitted = true;

        setProcessingOptions(ProcessingOption.SkipIfMorePending);
    }

    public LoadFormResponseRequest(Form form, UUID resultGuid) {
        // A null form is rejected here, though a null resultGuid is accepted.
        if (form == null)
            throw new IllegalArgumentException("form");
        this.form = form;
        this.resultGuid = resultGuid;
        this.formID = -1;
        this.includeSubmitted = true;

        setProcessingOptions(ProcessingOption.SkipIfMorePending);
    }

    public LoadFormResponseRequest(Form form, UUID uuid, NameValuePairCollection metadata) {
        this(form, uuid);
        this.metadata = metadata;
    }

    /**
     * Leaves resultGuid and form null.
     */
    public LoadFormResponseRequest(int formID, NameValuePairCollection metadata, boolean includeSubmitted) {
        this.formID = formID;
        this.metadata = metadata;
        this.includeSubmitted = includeSubmitted;

        setProcessingOptions(ProcessingOption.SkipIfMorePending);
    }

    /**
     * Unlike the other constructors, this one does not call setProcessingOptions.
     */
    public LoadFormResponseRequest(int formID, UUID resultGuid, NameValuePairCollection metadata, boolean includeSubmitted) {
        this.formID = formID;
        this.resultGuid = resultGuid;
        this.metadata = metadata;
        this.includeSubmitted = includeSubmitted;
    }
}
