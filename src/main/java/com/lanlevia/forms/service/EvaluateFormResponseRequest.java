/*
 * Wraps the form response to validate; when validation passes, the handler removes unasked
 * questions from this same object.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.FormResponse;

public class EvaluateFormResponseRequest extends Request {
    private FormResponse formResponse;

    public EvaluateFormResponseRequest(FormResponse formResponse) {
        this.formResponse = formResponse;
    }


    public FormResponse getFormResponse() {
        return formResponse;
    }
}
