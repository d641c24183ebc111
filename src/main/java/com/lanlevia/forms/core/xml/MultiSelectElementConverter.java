/*
 * Reads a multi-select element. After the shared start-tag handling, an Options block goes to the
 * deserializer, which fills the element's option collection in place.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.MultiSelectElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class MultiSelectElementConverter extends InputElementConverter<MultiSelectElement> {

    @Override
    protected void handleStartTag(MultiSelectElement element, String tagName, FormDeserializer deserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {

        super.handleStartTag(element, tagName, deserializer);

        if (tagName.equalsIgnoreCase("Options"))
            deserializer.deserializeOptions(element.getOptions());
    }
}
