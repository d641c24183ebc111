/*
 * Result of LoadFormRequestHandler; form and description are both null when no version matched.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.forms.core.Form;

public class LoadFormResponse extends Response {

    private final Form form;
    private String formDescription;

    public LoadFormResponse(Form form, String formDescription) {
        this.form = form;
        this.formDescription = formDescription;
    }

    public Form getForm() {
        return form;
    }

    public String getFormDescription(){
        return formDescription;
    }
}
