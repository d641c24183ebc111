/*
 * Builds an AdditionalPropertyElementMapping, or a subtype, from the pull parser that
 * FormDeserializer holds. It reads events until continueWhileLoop signals the end of the
 * AdditionalPropertyElementMapping element. Each non-blank text is assigned by the most recent tag
 * name seen.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.AdditionalPropertyElementMapping;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdditionalPropertyElementMappingConverter<T extends AdditionalPropertyElementMapping> {
    public T convert(Class<T> clazz, FormDeserializer formDeserializer) throws InstantiationException, IllegalAccessException, XmlPullParserException, IOException {
        // Class.newInstance needs an accessible no-argument constructor and throws the declared
        // reflection exceptions otherwise.
        T result = (T)clazz.newInstance();
        XmlPullParser xpp = formDeserializer.getXpp();
        String lastTag = "";
        while(formDeserializer.continueWhileLoop("AdditionalPropertyElementMapping")) {
            int tag = xpp.next();
            switch(tag) {
                case XmlPullParser.START_TAG: {
                    // lastTag records which field the next text event belongs to.
                    lastTag = xpp.getName();
                    break;
                }
                case XmlPullParser.TEXT: {
                    String text = xpp.getText();
                    // Whitespace-only text, such as indentation between tags, is skipped so that
                    // it never overwrites a field.
                    if (text.trim().length() == 0)
                        break;
                    // Tag names are compared ignoring case; text under any other tag is discarded.
                    if (lastTag.equalsIgnoreCase("AdditionalPropertyName"))
                        result.setAdditionalPropertyName(text);
                    else if (lastTag.equalsIgnoreCase("ElementRef"))
                        result.setElementRef(text);
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // A closing tag also updates lastTag, using the closing element's name.
                    lastTag = xpp.getName();
                    break;
                }
            }
        }
        return result;
    }
}
