/*
 * Carries the result of a form response load: the built FormResponse, null when no form was found,
 * and the form description, set only when the handler loaded the form itself.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.FormResponse;

public class LoadFormResponseResponse extends Response {
    private FormResponse response;
    private String formDescription;

    public LoadFormResponseResponse(FormResponse response, String formDescription) {
        this.response = response;
        this.formDescription = formDescription;
    }

    public String getFormDescription() { return formDescription; }

    public FormResponse getFormResponse() { return response; }
}
