/*
 * Parses the status and work type GUIDs for a visit status update action.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.core.xml.ActionConverter;
import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.UpdateVisitStatusAction;

import java.util.UUID;

public class UpdateVisitStatusActionConverter extends ActionConverter<UpdateVisitStatusAction> {
    @Override
    protected void internalHandleTag(UpdateVisitStatusAction action, String tag, String val, FormDeserializer formDeserializer) {
        // The base handler sees every tag first, and only then are the two GUID tags parsed.
        super.internalHandleTag(action, tag, val, formDeserializer);

        switch (tag.toUpperCase()) {
            case "STATUSGUID":
                // UUID.fromString throws IllegalArgumentException for text that is not in UUID
                // form, which stops the handling of this tag.
                action.setStatusGuid(UUID.fromString(val));
                break;
            case "WORKTYPEGUID":
                action.setWorkTypeGuid(UUID.fromString(val));
                break;
            default:
                break;
        }
    }
}
