/*
 * Builds one ElementFolio of the given class by reading parser events until the deserializer's
 * continueWhileLoop for "ElementFolio" returns false. It remembers the last tag name seen and
 * stores non-blank text under Name or Url.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.ElementFolio;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ElementFolioConverter<T extends ElementFolio> {

    public T convert(Class<T> type, FormDeserializer deserializer) throws InstantiationException, IllegalAccessException, XmlPullParserException, IOException {

        // newInstance needs an accessible no-argument constructor on the folio class.
        final T folio = type.newInstance();
        final XmlPullParser xpp = deserializer.getXpp();

        String name;
        String currentTag = "";

        while (deserializer.continueWhileLoop("ElementFolio")) {

            int event = xpp.next();

            switch (event) {

                case XmlPullParser.START_TAG:
                    currentTag = xpp.getName();
                    break;

                case XmlPullParser.END_TAG:
                    currentTag = xpp.getName();
                    break;

                case XmlPullParser.TEXT:

                    name = xpp.getText();
                    // Whitespace-only text between tags is skipped. Other text is stored
                    // untrimmed, so " a " stays " a ".
                    if (name.trim().length() == 0)
                        continue;

                    if (currentTag.equalsIgnoreCase("Name"))
                        folio.setName(name);

                    else if (currentTag.equalsIgnoreCase("Url"))
                        folio.setUrl(name);

                    break;
            }
        }

        return folio;
    }
}
