/*
 * Adds the Expression property to the numeric properties for score elements. The cast relies on
 * this converter receiving only ScoreElement instances; any other element throws
 * ClassCastException.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.ScoreElement;

public class ScoreElementConverter extends NumericElementConverter {

    @Override
    protected void internalHandleTag(NumericElement element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(element, propertyName, propertyValue, deserializer);

        if (propertyName.equalsIgnoreCase("Expression"))
            ((ScoreElement) element).setExpression(propertyValue);
    }
}
