/*
 * Reads the FORMID and FORMNAME tags into an AddFormTaskAction and passes every other tag to the
 * shared task converter.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.AddFormTaskAction;

public class AddFormTaskActionConverter extends TaskActionConverter<AddFormTaskAction> {
    @Override
    protected void internalHandleTag(AddFormTaskAction action, String tag, String val, FormDeserializer formDeserializer) {
        switch (tag.toUpperCase()) {
            case "FORMID" :
                // Integer.parseInt throws NumberFormatException for a value such as "12a" or an
                // empty string, and nothing here catches it.
                action.setFormId(Integer.parseInt(val));
                break;

            case "FORMNAME":
                action.setFormName(val);
                break;

            default :
                super.internalHandleTag(action, tag, val, formDeserializer);
                break;
        }
    }
}
