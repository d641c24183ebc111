/*
 * Adds the Mandatory, Hidden and ReadOnly flags and an optional image id to the shared element
 * properties. The super call runs before these checks on every property.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.core.StringUtils;
import com.lanlevia.forms.core.InputElement;

import java.util.UUID;

public class InputElementConverter<T extends InputElement> extends ElementConverter<T> {

    @Override
    protected void internalHandleTag(T element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(element, propertyName, propertyValue, deserializer);

        // The checks form an else-if chain, so each call sets at most one of these values. An
        // empty ImageId clears the id to null. Any other value must be a UUID string, or
        // UUID.fromString throws IllegalArgumentException.
        if (propertyName.equalsIgnoreCase("Mandatory"))
            element.setMandatory(propertyValue.equalsIgnoreCase("true"));

        else if (propertyName.equalsIgnoreCase("Hidden"))
            element.setHidden(propertyValue.equalsIgnoreCase("true"));

        else if (propertyName.equalsIgnoreCase("ImageId"))
            element.setImageId(!StringUtils.isEmpty(propertyValue) ? UUID.fromString(propertyValue) : null);

        else if (propertyName.equalsIgnoreCase("ReadOnly"))
            element.setReadOnly(propertyValue.equalsIgnoreCase("true"));

    }
}
