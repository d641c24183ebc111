package com.lanlevia.forms.formactions.actions;

/**
 * Adds a task that captures another form, named by its id and name.
 */
public class AddFormTaskAction extends TaskAction {
    private int formId;
    private String formName;

    public int getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }
}
