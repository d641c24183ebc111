/*
 * Reads a section. Container properties come from the super call, and DisplayHeader is true only
 * for "true" in any letter case.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.Section;

public class SectionElementConverter extends ElementContainerBaseConverter<Section> {

    @Override
    protected void internalHandleTag(Section section, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(section, propertyName, propertyValue, deserializer);

        if (propertyName.equalsIgnoreCase("DisplayHeader"))
            section.setDisplayHeader(propertyValue.equalsIgnoreCase("true"));
    }
}
