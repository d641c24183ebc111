/*
 * Parameterless request that starts a location capture for a document.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

public class DocumentCaptureLocationRequest extends Request {
    public DocumentCaptureLocationRequest() {
    }
}
