/*
 * Converts safe-check action tags. ACTIONTYPE maps Enable or Disable to SafeCheckActionType,
 * DURATIONSOURCE is copied as text, and the remaining tags go to ActionConverter.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.core.xml.ActionConverter;
import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.SafeCheckAction;
import com.lanlevia.forms.formactions.actions.SafeCheckActionType;

public class SafeCheckActionConverter extends ActionConverter<SafeCheckAction> {
    @Override
    protected void internalHandleTag(SafeCheckAction action, String tag, String val, FormDeserializer formDeserializer) {
        switch (tag.toUpperCase()) {
            case "ACTIONTYPE" :
                // The value is upper-cased as well as the tag, so "enable", "Enable" and "ENABLE"
                // all select Enable.
                switch (val.toUpperCase()) {
                    case "ENABLE" : action.setSafeCheckActionType(SafeCheckActionType.Enable);
                        break;
                    case "DISABLE" : action.setSafeCheckActionType(SafeCheckActionType.Disable);
                        break;

                    // An unrecognised action type value is not dropped: the ACTIONTYPE tag and its
                    // value are handed to the base converter instead.
                    default:
                        super.internalHandleTag(action, tag, val, formDeserializer);
                        break;
                }
                break;

            case "DURATIONSOURCE" :
                action.setDurationSource(val);
                break;

            default :
                super.internalHandleTag(action, tag, val, formDeserializer);
                break;
        }
    }
}
