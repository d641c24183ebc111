/*
 * Handles the nested elements of a menu task action. When a MAPPINGS or ACTIONS start tag is met,
 * the FormDeserializer reads the child content straight into the action's own lists.
 */
package com.lanlevia.forms.core.xml.actions;

import com.lanlevia.forms.core.Map;
import com.lanlevia.forms.core.xml.FormDeserializer;
import com.lanlevia.forms.formactions.actions.AddMenuTaskAction;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AddMenuTaskActionConverter extends TaskActionConverter<AddMenuTaskAction> {
    @Override
    protected void handleStartTag(AddMenuTaskAction action, String name, FormDeserializer formDeserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {
        // The base class sees the start tag first, so any shared handling runs before the nested
        // lists are read.
        super.handleStartTag(action, name, formDeserializer);

        switch (name.toUpperCase()) {
            case "MAPPINGS":
                List<Map> mappings = action.getMappings();
                formDeserializer.deserializeMappings(mappings);
                // The list is filled in place, then set back onto the action.
                action.setMappings(mappings);
                break;

            case "ACTIONS":
                formDeserializer.deserializeActions(action.getActions());
                break;
        }
    }
}
