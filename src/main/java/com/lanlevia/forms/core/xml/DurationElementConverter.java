/*
 * Converter for duration elements built on the numeric element converter. It adds nested duration
 * display options and the LimitToDisplayFormat flag, and each override calls super before its own
 * work.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.DurationElement;
import com.lanlevia.forms.core.NumericElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DurationElementConverter extends NumericElementConverter {
    @Override
    protected void handleStartTag(NumericElement element, String tag, FormDeserializer formDeserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {
        // Must run first, since Converter throws FormsException when the base start tag handler is
        // not reached.
        super.handleStartTag(element, tag, formDeserializer);
        // The cast runs on every start tag, so an element that is not a DurationElement fails with
        // ClassCastException immediately.
        DurationElement durationElement = (DurationElement)element;
        if (tag.equalsIgnoreCase("DisplayOptions"))
            formDeserializer.deserializeDurationDisplayOptions(durationElement.getDisplayOptions());
    }

    @Override
    protected void internalHandleTag(NumericElement element, String tag, String text, FormDeserializer formDeserializer) {
        super.internalHandleTag(element, tag, text, formDeserializer);
        // Only "true", ignoring case, sets the flag, and any other text clears it.
        if (tag.equalsIgnoreCase("LimitToDisplayFormat"))
            ((DurationElement)element).setLimitToDisplayFormat(text.equalsIgnoreCase("true"));
    }
}
