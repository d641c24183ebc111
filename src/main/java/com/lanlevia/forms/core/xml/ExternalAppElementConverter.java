/*
 * Adds the external-app fields AppName, Url and ErrorMessage to the input-element properties. The
 * super call runs first for every property name, so shared properties are applied before these
 * checks.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.ExternalAppElement;

public class ExternalAppElementConverter extends InputElementConverter<ExternalAppElement> {

    @Override
    protected void internalHandleTag(ExternalAppElement element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(element, propertyName, propertyValue, deserializer);

        if (propertyName.equalsIgnoreCase("AppName"))
            element.setAppName(propertyValue);

        else if (propertyName.equalsIgnoreCase("Url"))
            element.setUrl(propertyValue);

        else if (propertyName.equalsIgnoreCase("ErrorMessage"))
            element.setErrorMessage(propertyValue);

    }
}
