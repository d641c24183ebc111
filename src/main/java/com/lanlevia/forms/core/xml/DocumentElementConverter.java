/*
 * Converter for document input elements. It reads a nested DefaultDocuments list of GUIDs through
 * its own parse loop and sets the count limits and three boolean flags from text tags. Shared
 * input element tags are handled first through super.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.DocumentElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DocumentElementConverter extends InputElementConverter<DocumentElement> {
    /**
     * Appends the UUID of each non-blank Value text until continueWhileLoop ends the
     * DefaultDocuments element.
     */
    private void deserializeDefaultDocumentGuids(List<UUID> defaultDocumentGuids, FormDeserializer formDeserializer) throws XmlPullParserException, IOException {
        XmlPullParser xpp = formDeserializer.getXpp();
        String lastTag = "";
        while(formDeserializer.continueWhileLoop("DefaultDocuments")) {
            int tag = xpp.next();
            switch(tag) {
                case XmlPullParser.START_TAG: {
                    lastTag = xpp.getName();
                    break;
                }
                case XmlPullParser.TEXT: {
                    String text = xpp.getText();
                    if (text.trim().length() == 0)
                        break;
                    if (lastTag.equalsIgnoreCase("Value"))
                        defaultDocumentGuids.add(UUID.fromString(text));
                    break;
                }
                case XmlPullParser.END_TAG: {
                    lastTag = xpp.getName();
                    break;
                }
            }
        }
    }

    @Override
    protected void handleStartTag(DocumentElement element, String tag, FormDeserializer formDeserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {
        super.handleStartTag(element, tag, formDeserializer);
        // Each DefaultDocuments element produces a new list that replaces any list set earlier.
        if (tag.equalsIgnoreCase("DefaultDocuments")) {
            List<UUID> defaultDocumentGuids = new ArrayList<UUID>();
            deserializeDefaultDocumentGuids(defaultDocumentGuids, formDeserializer);
            element.setDefaultDocuments(defaultDocumentGuids);
        }
    }

    @Override
    protected void internalHandleTag(DocumentElement element, String tag, String text, FormDeserializer formDeserializer) {
        super.internalHandleTag(element, tag, text, formDeserializer);
        // Lower-casing makes the switch cases match regardless of the XML tag's casing.
        tag = tag.toLowerCase();
        switch(tag) {
            case "min": {
                // Integer.parseInt throws NumberFormatException on non-numeric text such as "2.5"
                // or an empty value.
                element.setMin(Integer.parseInt(text));
                break;
            }
            case "max": {
                element.setMax(Integer.parseInt(text));
                break;
            }
            case "includelocation": {
                // Only "true", ignoring case, gives true; "yes" gives false.
                element.setIncludeLocation(text.equalsIgnoreCase("true"));
                break;
            }
            case "readonly": {
                element.setReadOnly(text.equalsIgnoreCase("true"));
                break;
            }
            case "allmappeddocumentsrequired": {
                // The default is reversed here: any text except "false" gives true, so "yes" or
                // "1" sets the flag.
                element.setAllMappedDocumentsRequired(!text.equalsIgnoreCase("false"));
                break;
            }
        }
    }
}
