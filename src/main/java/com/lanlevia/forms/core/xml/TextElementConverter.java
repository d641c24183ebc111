/*
 * Adds text-field properties to the input-element ones: length and multi-line settings, a mask and
 * its example, list reference settings, a barcode flag, a default value, and the auto-reference
 * flag, prefix, suffix and length. The super call applies the shared properties first. These
 * checks form an else-if chain, so each call sets at most one of them.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.ListReferenceType;
import com.lanlevia.forms.core.TextElement;

public class TextElementConverter extends InputElementConverter<TextElement> {

    @Override
    protected void internalHandleTag(TextElement element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        super.internalHandleTag(element, propertyName, propertyValue, deserializer);

        // Length and AutoRefLength must be whole numbers, or NumberFormatException is thrown.
        // ListReferenceType must match an enum constant name exactly, so any difference in letter
        // case or spacing throws IllegalArgumentException.
        if (propertyName.equalsIgnoreCase("Length"))
            element.setLength(Integer.parseInt(propertyValue));

        else if (propertyName.equalsIgnoreCase("IsMultiline"))
            element.setMultiLine(propertyValue.equalsIgnoreCase("true"));

        else if (propertyName.equalsIgnoreCase("Mask"))
            element.setMask(propertyValue);

        else if (propertyName.equalsIgnoreCase("MaskExample"))
            element.setMaskExample(propertyValue);

        else if (propertyName.equalsIgnoreCase("AutoRef"))
            element.setAutoRef(propertyValue.equalsIgnoreCase("true"));

        else if (propertyName.equalsIgnoreCase("ListReference"))
            element.setListReference(propertyValue);

        else if (propertyName.equalsIgnoreCase("ListReferenceType"))
            element.setListReferenceType(ListReferenceType.valueOf(propertyValue));

        else if (propertyName.equalsIgnoreCase("ListReferencePrefix"))
            element.setListReferencePrefix(propertyValue);

        else if (propertyName.equalsIgnoreCase("ListReferenceSuffix"))
            element.setListReferenceSuffix(propertyValue);

        else if (propertyName.equalsIgnoreCase("Barcode"))
            element.setBarcode(propertyValue.equalsIgnoreCase("true"));

        else if (propertyName.equalsIgnoreCase("DefaultValue"))
            element.setDefaultValue(propertyValue);

        else if (propertyName.equalsIgnoreCase("AutoRefPrefix"))
            element.setAutoRefPrefix(propertyValue);

       else if (propertyName.equalsIgnoreCase("AutoRefSuffix"))
            element.setAutoRefSuffix(propertyValue);

        else if (propertyName.equalsIgnoreCase("AutoRefLength"))
            element.setAutoRefLength(Integer.parseInt(propertyValue));

    }
}
