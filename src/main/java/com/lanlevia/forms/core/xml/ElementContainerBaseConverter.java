/*
 * Base converter for element containers. It adds nested child element parsing and a theme GUID on
 * top of the plain element tags, and subclasses with more tags must still call super.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.ElementContainerBase;

import java.io.IOException;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

public class ElementContainerBaseConverter<T extends ElementContainerBase> extends ElementConverter<T> {
    @Override
    protected void handleStartTag(T elementContainerBase, String tag, FormDeserializer formDeserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {
        super.handleStartTag(elementContainerBase, tag, formDeserializer);
        // The nested Elements block is parsed by FormDeserializer into the container's existing
        // element collection, in place.
        if (tag.equalsIgnoreCase("Elements"))
            formDeserializer.deserializeElements(elementContainerBase.getElements());
    }

    @Override
    protected void internalHandleTag(T elementContainerBase, String tag, String text, FormDeserializer formDeserializer) {
        super.internalHandleTag(elementContainerBase, tag, text, formDeserializer);
        // Text that is not a valid UUID makes UUID.fromString throw IllegalArgumentException.
        if (tag.equalsIgnoreCase("ThemeGuid"))
            elementContainerBase.setThemeGuid(UUID.fromString(text));
    }
}
