/*
 * Adds numeric-field properties to the input-element ones. Min, Max and DefaultValue are parsed as
 * doubles, DecimalPlaces as an int, and Barcode as a true/false flag.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.NumericElement;

public class NumericElementConverter extends InputElementConverter<NumericElement> {

    @Override
    protected void internalHandleTag(NumericElement element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(element, propertyName, propertyValue, deserializer);

        // Malformed numbers throw NumberFormatException. DecimalPlaces must be a whole number, so
        // "2" works but "2.0" throws, while Min accepts "2.0" as 2.0.
        if (propertyName.equalsIgnoreCase("Min"))
            element.setMin(Double.parseDouble(propertyValue));

        else if (propertyName.equalsIgnoreCase("Max"))
            element.setMax(Double.parseDouble(propertyValue));

        else if (propertyName.equalsIgnoreCase("DefaultValue"))
            element.setDefaultValue(Double.parseDouble(propertyValue));

        else if (propertyName.equalsIgnoreCase("DecimalPlaces"))
            element.setDecimalPlaces(Integer.parseInt(propertyValue));

        else if (propertyName.equalsIgnoreCase("Barcode"))
            element.setBarcode(propertyValue.equalsIgnoreCase("true"));
    }
}
