/*
 * Reads a repeatable group. Beyond the container properties handled by the super calls, it parses
 * the Min and Max counts, ListMappingSource, the DisableAdd and DisableDelete switches and an
 * image id. A GroupEditor child whose first attribute is xsi:type becomes a RepeatableGroupEditor
 * through RepeatableGroupEditorConverter.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.RepeatableGroupEditor;

import java.io.IOException;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

public class RepeatableGroupConverter extends ElementContainerBaseConverter<RepeatableGroup> {

    @Override
    protected void handleStartTag(RepeatableGroup repeatableGroup, String tagName, FormDeserializer deserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {

        super.handleStartTag(repeatableGroup, tagName, deserializer);

        // Only the attribute at index 0 is checked. If xsi:type appears in any other position, the
        // GroupEditor is not converted here.
        if (tagName.equalsIgnoreCase("GroupEditor") &&
                deserializer.getXpp().getAttributeCount() > 0 &&
                deserializer.getXpp().getAttributeName(0).equalsIgnoreCase("xsi:type")) {

            final String type = deserializer.getXpp().getAttributeValue(0);
            final RepeatableGroupEditor groupEditor = new RepeatableGroupEditorConverter().convert(type, deserializer);
            repeatableGroup.setGroupEditor(groupEditor);
        }
    }

    @Override
    protected void internalHandleTag(RepeatableGroup repeatableGroup, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(repeatableGroup, propertyName, propertyValue, deserializer);

        // Min and Max must be whole numbers, or NumberFormatException is thrown.
        // Boolean.parseBoolean gives true only for "true" in any letter case. An empty ImageId
        // clears the id to null.
        if (propertyName.equalsIgnoreCase("Min"))
            repeatableGroup.setMin(Integer.parseInt(propertyValue));

        else if (propertyName.equalsIgnoreCase("Max"))
            repeatableGroup.setMax(Integer.parseInt(propertyValue));

        else if (propertyName.equalsIgnoreCase("ListMappingSource"))
            repeatableGroup.setListMappingSource(propertyValue);

        else if (propertyName.equalsIgnoreCase("DisableAdd"))
            repeatableGroup.setAddDisabled(Boolean.parseBoolean(propertyValue));

        else if (propertyName.equalsIgnoreCase("DisableDelete"))
            repeatableGroup.setDeleteDisabled(Boolean.parseBoolean(propertyValue));

        else if(propertyName.equalsIgnoreCase("ImageId"))
            repeatableGroup.setImageId(!StringUtils.isEmpty(propertyValue) ? UUID.fromString(propertyValue) : null);
    }
}
