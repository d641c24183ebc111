/*
 * Empty response; location results arrive through sticky events instead.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;

public class DocumentCaptureLocationResponse extends Response {
    public DocumentCaptureLocationResponse() {
    }


}
