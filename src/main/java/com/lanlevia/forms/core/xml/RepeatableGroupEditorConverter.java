/*
 * Builds the editor attached to a repeatable group, choosing a converter class by the type name
 * taken from the xsi:type attribute. A table maps that name to a nested converter class, which is
 * instantiated on each call and then reads the GroupEditor element from the shared parser; only
 * CatalogueEditor is registered. CatalogueEditorConverter reads a ShowSubElements flag and passes
 * a nested Source element to deserializeSource. deserializeSource fills the reference and type of
 * the Source object created up front.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.RepeatableGroupEditor;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RepeatableGroupEditorConverter {

    /**
     * Filled by the instance initializer below, so each RepeatableGroupEditorConverter has its own
     * table. Keys are matched exactly, including letter case.
     */
    private final Dictionary<String, Class<? extends IRepeatableGroupEditorConverter>> editorClassesDictionary;

    {
        editorClassesDictionary = new Hashtable<>();
        editorClassesDictionary.put("CatalogueEditor", CatalogueEditorConverter.class);
    }

    public RepeatableGroupEditor convert(String type, FormDeserializer deserializer) throws InstantiationException, IllegalAccessException, XmlPullParserException, IOException {

        final Class<? extends IRepeatableGroupEditorConverter> editorConverterClass = editorClassesDictionary.get(type);
        // newInstance needs a public no-argument constructor, which the public static nested
        // converter has by default.
        final IRepeatableGroupEditorConverter editorConverter = editorConverterClass.newInstance();

        return editorConverter.convert(deserializer);
    }

    public static class CatalogueEditorConverter implements IRepeatableGroupEditorConverter {

        @Override
        public RepeatableGroupEditor convert(FormDeserializer deserializer) throws XmlPullParserException, IOException {

            final CatalogueEditor catalogueEditor = new CatalogueEditor();
            // The Source is created before parsing, so deserializeSource fills an existing object
            // and the editor holds a non-null Source even when the XML has no Source element.
            catalogueEditor.setSource(new CatalogueEditor.Source());

            final XmlPullParser xpp = deserializer.getXpp();
            String name;
            String currentTag = "";

            while (deserializer.continueWhileLoop("GroupEditor")) {

                int event = xpp.next();

                switch (event) {

                    case XmlPullParser.START_TAG:
                        // There is no END_TAG case in this loop, so currentTag keeps the last
                        // start tag's name until the next start tag arrives.
                        currentTag = xpp.getName();

                        if (currentTag.equalsIgnoreCase("Source"))
                            deserializeSource(catalogueEditor.getSource(), deserializer);

                        break;

                    case XmlPullParser.TEXT:

                        name = xpp.getText();
                        if (name.trim().length() == 0)
                            continue;

                        // ShowSubElements is true only for "true" in any letter case. Text under
                        // any other tag is ignored.
                        if (currentTag.equalsIgnoreCase("ShowSubElements"))
                            catalogueEditor.setShowSubElements(name.equalsIgnoreCase("true"));
                }
            }

            return catalogueEditor;
        }

        private void deserializeSource(CatalogueEditor.Source source, FormDeserializer deserializer) throws XmlPullParserException, IOException {

            final XmlPullParser xpp = deserializer.getXpp();

            String name;
            String currentTag = "";

            while (deserializer.continueWhileLoop("Source")) {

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
                        if (name.trim().length() == 0)
                            continue;

                        // Type text must equal a SourceType constant name exactly, with no
                        // trimming. Otherwise valueOf throws IllegalArgumentException.
                        if (currentTag.equalsIgnoreCase("Reference"))
                            source.setReference(name);

                        else if (currentTag.equalsIgnoreCase("Type"))
                            source.setType(CatalogueEditor.SourceType.valueOf(name));
                }
            }
        }
    }

    private interface IRepeatableGroupEditorConverter {

        RepeatableGroupEditor convert(FormDeserializer deserializer) throws XmlPullParserException, IOException;
    }
}
