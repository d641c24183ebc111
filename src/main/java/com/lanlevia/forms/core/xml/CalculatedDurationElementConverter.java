/*
 * Converter for calculated duration elements that builds on the score element converter. It also
 * reads nested duration display options and the LimitToDisplayFormat flag. Both overrides call
 * super first, which Converter checks for start tags.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.CalculatedDurationElement;
import com.lanlevia.forms.core.NumericElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CalculatedDurationElementConverter extends ScoreElementConverter {
    @Override
    protected void handleStartTag(NumericElement element, String tag, FormDeserializer formDeserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {
        // Must come first: Converter throws FormsException if the base handleStartTag is not
        // reached.
        super.handleStartTag(element, tag, formDeserializer);
        // The cast runs on every start tag, so a non-CalculatedDurationElement fails with
        // ClassCastException at the first tag.
        CalculatedDurationElement durationElement = (CalculatedDurationElement)element;
        if (tag.equalsIgnoreCase("DisplayOptions"))
            formDeserializer.deserializeDurationDisplayOptions(durationElement.getDisplayOptions());
    }

    @Override
    protected void internalHandleTag(NumericElement element, String tag, String text, FormDeserializer formDeserializer) {
        super.internalHandleTag(element, tag, text, formDeserializer);
        // Only "true", in any case, sets the flag; any other text sets it false.
        if (tag.equalsIgnoreCase("LimitToDisplayFormat"))
            ((CalculatedDurationElement)element).setLimitToDisplayFormat(text.equalsIgnoreCase("true"));
    }
}
