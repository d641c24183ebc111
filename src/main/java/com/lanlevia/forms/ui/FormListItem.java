/*
 * Holds a form row's name, description, form id and saved responses, all set once by the
 * constructor and exposed only through getters.
 */
package com.lanlevia.forms.ui;

import com.lanlevia.forms.data.FormResultData;

import java.util.List;

public class FormListItem {

    private String name;
    private String description;
    private List<FormResultData> responses;
    private int formId;

    public FormListItem(String name, String description, List<FormResultData> responses, int formId) {
        super();

        this.name = name;
        this.description = description;
        this.responses = responses;
        this.formId = formId;
    }

    public String getDescription() {
        return description;
    }

    public int getFormId() {
        return formId;
    }

    public String getName() {
        return name;
    }

    public List<FormResultData> getResponses() {
        return responses;
    }

    /**
     * False both when the response list is null and when it is empty.
     */
    public boolean hasResponses() {
        return responses != null && responses.size() > 0;
    }

}
