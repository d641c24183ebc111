/*
 * Maps the XML of a form element onto an Element subtype through two Converter hooks.
 * handleStartTag passes the nested Folios, Conditions, Identity and ValidationRules blocks to the
 * FormDeserializer, which fills the collections the element already holds. internalHandleTag
 * copies simple named properties onto setters. Subclasses such as InputElementConverter call super
 * first and then check their own names, so every element type gets these shared fields. Names are
 * matched case-insensitively by lowercasing them before each switch.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ReadOnlyConditionalType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public abstract class ElementConverter<T extends Element> extends Converter<T> {

    @Override
    protected void handleStartTag(T element, String tagName, FormDeserializer deserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {

        // Each case fills the element's own collection in place. Tags that match no case still
        // reach the super call below, which runs for every tag.
        switch (tagName.toLowerCase()) {

            case "folios":
                deserializer.deserializeElementFolios(element.getFolios());
                break;

            case "conditions":
                deserializer.deserializeConditions(element.getConditions());
                break;

            case "identity":
                deserializer.deserializeIdentity(element.getIdentity());
                break;

            case "validationrules":
                deserializer.deserializeValidationRules(element.getValidationRules());
        }

        super.handleStartTag(element, tagName, deserializer);
    }

    @Override
    protected void internalHandleTag(T element, String propertyName, String propertyValue, FormDeserializer deserializer) {

        switch (propertyName.toLowerCase()) {

            case "number":
                element.setNumber(propertyValue);
                break;

            case "readonlyconditionaltype":
                // Only OnMapIn is recognised; any other value maps to None
                ReadOnlyConditionalType type = ReadOnlyConditionalType.OnMapIn;
                element.setReadOnlyConditionalType(propertyValue.equalsIgnoreCase(type.toString()) ?
                                type :
                                ReadOnlyConditionalType.None);
                break;

            case "parameterisedquestiontext":
                element.setParameterisedQuestionText(propertyValue);
                break;

            case "text":
                element.setText(propertyValue);
                break;

            case "order":
                // Order must be a plain integer: "3" gives 3, while "3.0" or an empty value throws
                // NumberFormatException.
                element.setOrder(Integer.parseInt(propertyValue));
                break;

            case "isrichtextquestion":
                // Only "true" in any letter case sets the flag: "TRUE" gives true, while "yes" or
                // "1" gives false.
                element.setRichTextQuestion(propertyValue.equalsIgnoreCase("true"));
        }
    }

    @Override
    protected String getTagName() {
        return "Element";
    }
}
