/*
 * Action data holding only a process template name, set through the setter after the no-argument
 * constructor; until then the name is null.
 */
package com.lanlevia.forms.formactions.actions;

import com.lanlevia.forms.formactions.core.Action;

public class AddProcessTemplateAction extends Action {

    private String processTemplateName;

    public AddProcessTemplateAction() {
    }

    public String getProcessTemplateName() {
        return processTemplateName;
    }

    public void setProcessTemplateName(String processTemplateName) {
        this.processTemplateName = processTemplateName;
    }

}
