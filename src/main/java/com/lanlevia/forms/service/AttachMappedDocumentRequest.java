/*
 * Inputs for copying mapped folio documents into a form response. The metadata must hold
 * TM-VISITGUID or TM-APPGUID to choose where folios come from. The document answer supplies the
 * JSON mapping payload and the key, and the form response supplies the GUID the documents are
 * stored under.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.FormResponse;

public class AttachMappedDocumentRequest
        extends Request
{
    private final NameValuePairCollection metadata;
    private final DocumentAnswer documentAnswer;
    private final FormResponse formResponse;

    public AttachMappedDocumentRequest(NameValuePairCollection metadata, DocumentAnswer documentAnswer, FormResponse formResponse)
    {
        this.metadata = metadata;
        this.documentAnswer = documentAnswer;
        this.formResponse = formResponse;
    }

    public DocumentAnswer getDocumentAnswer()
    {
        return documentAnswer;
    }

    public FormResponse getFormResponse()
    {
        return formResponse;
    }

    public NameValuePairCollection getMetadata()
    {
        return metadata;
    }
}
