/*
 * Adds the CurrentLocationIncluded, MultiLocation and AddressLookupEnabled flags to the
 * input-element properties; the last is stored through setLookupAddress. Each flag is true only
 * for "true" in any letter case.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.LocationElement;

public class LocationElementConverter extends InputElementConverter<LocationElement> {

    @Override
    protected void internalHandleTag(LocationElement element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(element, propertyName, propertyValue, deserializer);

        if (propertyName.equalsIgnoreCase("CurrentLocationIncluded"))
            element.setCurrentLocationIncluded(propertyValue.equalsIgnoreCase("true"));

        else if (propertyName.equalsIgnoreCase("MultiLocation"))
            element.setMultiLocation(propertyValue.equalsIgnoreCase("true"));

        else if (propertyName.equalsIgnoreCase("AddressLookupEnabled"))
            element.setLookupAddress(propertyValue.equalsIgnoreCase("true"));
    }
}
