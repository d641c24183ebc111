/*
 * Fills an AddCodedTaskAction from tag and value pairs read while a form is deserialized. Eight
 * coded-task tags are matched without regard to case and copied as raw strings. Any other tag
 * falls through to TaskActionConverter, so the shared task fields are still set.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.AddCodedTaskAction;

public class AddCodedTaskActionConverter extends TaskActionConverter<AddCodedTaskAction> {
    @Override
    protected void internalHandleTag(AddCodedTaskAction action, String tag, String val, FormDeserializer formDeserializer) {
        // Upper-casing the tag lets "Code", "code" and "CODE" all reach the same case. Quantity
        // and recharge are kept as unparsed text.
        switch (tag.toUpperCase()) {
            case "CODE":
                action.setCode(val);
                break;
            case "DESCRIPTION":
                action.setDescription(val);
                break;
            case "TRADE":
                action.setTrade(val);
                break;
            case "LOCATION":
                action.setLocation(val);
                break;
            case "LOCATIONNOTES":
                action.setLocationNotes(val);
                break;
            case "NOTES":
                action.setNotes(val);
                break;
            case "QUANTITY":
                action.setQuantity(val);
                break;
            case "RECHARGE":
                action.setRecharge(val);
                break;
            default:
                super.internalHandleTag(action, tag, val, formDeserializer);
        }
    }
}
