/*
 * Builds a Condition, or a subtype, from XML. It delegates a nested Identity element to
 * FormDeserializer and assigns Value, TargetReference and, for BetweenCondition only, UpperValue
 * from the text that follows each tag.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.BetweenCondition;
import com.lanlevia.forms.core.Condition;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConditionConverter<T extends Condition> {
    public T convert(Class<T> clazz, FormDeserializer formDeserializer) throws InstantiationException, IllegalAccessException, XmlPullParserException, IOException {
        // Class.newInstance needs an accessible no-argument constructor for the requested type.
        T result = (T)clazz.newInstance();
        XmlPullParser xpp = formDeserializer.getXpp();
        String lastTag = "";
        while(formDeserializer.continueWhileLoop("Condition")) {
            int tag = xpp.next();
            switch(tag) {
                case XmlPullParser.START_TAG: {
                    lastTag = xpp.getName();
                    // The Identity subtree is handed to FormDeserializer to fill the condition's
                    // existing identity object in place.
                    if (lastTag.equalsIgnoreCase("Identity"))
                        formDeserializer.deserializeIdentity(result.getIdentity());
                    break;
                }
                case XmlPullParser.TEXT: {
                    String text = xpp.getText();
                    // Indentation and other whitespace-only text is ignored.
                    if (text.trim().length() == 0)
                        break;
                    if (lastTag.equalsIgnoreCase("Value"))
                        result.setValue(text);
                    else if (lastTag.equalsIgnoreCase("TargetReference"))
                        result.setTargetReference(text);
                    else if (lastTag.equalsIgnoreCase("UpperValue") && result.getClass() == BetweenCondition.class)
                        ((BetweenCondition) result).setUpperValue(text);
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // A closing tag also replaces lastTag, using the closing element's name.
                    lastTag = xpp.getName();
                    break;
                }
            }
        }
        return result;
    }
}
