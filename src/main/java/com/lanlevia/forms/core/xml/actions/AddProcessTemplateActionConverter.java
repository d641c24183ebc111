/*
 * Sets the process template name on an AddProcessTemplateAction.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.core.xml.ActionConverter;
import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.AddProcessTemplateAction;

public class AddProcessTemplateActionConverter extends ActionConverter<AddProcessTemplateAction> {
    @Override
    protected void internalHandleTag(AddProcessTemplateAction action, String tag, String val, FormDeserializer formDeserializer) {
        // Unlike the switch-based converters, this passes every tag to the base handler,
        // ProcessTemplateName included, before matching the name without regard to case.
        super.internalHandleTag(action, tag, val, formDeserializer);
        if (tag.equalsIgnoreCase("ProcessTemplateName")) {
            action.setProcessTemplateName(val);
        }
    }
}
