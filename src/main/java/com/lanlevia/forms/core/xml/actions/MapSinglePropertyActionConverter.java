/*
 * Reads the destination reference, destination type and source of a single-property mapping action
 * from tag and value pairs. Other tags are deferred to ActionConverter.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.core.MappingType;
import com.lanlevia.forms.core.xml.ActionConverter;
import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.MapSinglePropertyAction;

public class MapSinglePropertyActionConverter extends ActionConverter<MapSinglePropertyAction> {
    @Override
    protected void internalHandleTag(MapSinglePropertyAction action, String tag, String val, FormDeserializer formDeserializer) {
        switch (tag.toUpperCase()) {
            case "DESTINATIONREFERENCE" :
                action.setDestinationReference(val);
                break;

            case "DESTINATIONTYPE" :
                // The value is compared, ignoring case, with each MappingType constant name, so a
                // lowercase value still matches its constant. If no name matches, the destination
                // type is left as it was and no error is raised.
                MappingType[] values = MappingType.values();
                for (MappingType type : values) {
                    if (type.name().equalsIgnoreCase(val)) {
                        action.setDestinationType(type);
                        // This break leaves only the for loop; the break after the loop ends the
                        // case.
                        break;
                    }
                }
                break;

            case "SOURCE" :
                action.setSource(val);
                break;

            default :
                super.internalHandleTag(action, tag, val, formDeserializer);
                break;
        }
    }
}
