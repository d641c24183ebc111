/*
 * Fills an Action from its XML child tags. Converter drives the parse loop and calls
 * internalHandleTag with each non-blank text and the tag it belongs to. Tag names are matched
 * case-insensitively, and unknown tags are ignored.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.formactions.core.Action;
import com.lanlevia.forms.formactions.core.ActionDatasourceType;
import com.lanlevia.forms.formactions.core.TriggerLocation;

import java.util.UUID;

public class ActionConverter<T extends Action> extends Converter<T> {

    @Override
    protected String getTagName() {
        return "Action";
    }

    @Override
    protected void internalHandleTag(T action, String tag, String text, FormDeserializer deserializer) {
        // Lower-casing the tag lets the switch match "Guid", "GUID" and "guid" alike.
        tag = tag.toLowerCase();
        switch(tag) {
            case "guid": {
                // UUID.fromString throws IllegalArgumentException on malformed text, which aborts
                // the whole conversion.
                action.setGuid(UUID.fromString(text));
                break;
            }
            case "title": {
                action.setTitle(text);
                break;
            }
            case "datasourcetype": {
                // The enum is matched by name, ignoring case. Text that matches no constant leaves
                // the datasource type unchanged rather than failing.
                ActionDatasourceType[] values = ActionDatasourceType.values();
                for(ActionDatasourceType value:values) {
                    if (value.name().equalsIgnoreCase(text)) {
                        action.setDatasourceType(value);
                        // This break leaves only the for loop; the break after it leaves the
                        // switch.
                        break;
                    }
                }
                break;
            }
            case "containerreference": {
                action.setContainerReference(text);
                break;
            }
            case "condition": {
                action.setCondition(text);
                break;
            }
            case "messagequeue": {
                action.setMessageQueue(text);
                break;
            }
            case "triggerlocation": {
                // Uses the same case-insensitive name lookup as the datasource type, so an unknown
                // trigger location is silently skipped.
                TriggerLocation[] values = TriggerLocation.values();
                for(TriggerLocation value:values) {
                    if (value.name().equalsIgnoreCase(text)) {
                        action.setTriggerLocation(value);
                        break;
                    }
                }
                break;
            }
        }
    }
}
