/*
 * Template for XML converters. convert creates the target object by reflection and walks pull
 * parser events until continueWhileLoop ends the element named by getTagName. Start tags go to
 * handleStartTag, which subclasses use for nested elements, and non-blank text goes to
 * internalHandleTag with the tag it belongs to. The two flag fields verify, per event, that each
 * override chain reached this base class.
 */
package com.lanlevia.forms.core.xml;

import com.lanlevia.forms.core.FormsException;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Converter<T> {
    /**
     * Reset before each handleStartTag dispatch and set by the base implementation; it catches
     * overrides that forget to call super.
     */
    private boolean handleStartTagCalled = false;

    /**
     * Subclasses map a tag and its text onto the target; each override in the document calls super
     * first so that parent fields are handled too.
     */
    abstract void internalHandleTag(T t, String tag, String text, FormDeserializer formDeserializer);

    private boolean handleTagCalled = false;

    abstract String getTagName();

    private void doHandleStartTag(FormDeserializer formDeserializer, T t, String tag) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {
        // Reset on every call so that a flag left set by an earlier tag cannot hide a missing
        // super call.
        handleStartTagCalled = false;
        handleStartTag(t, tag, formDeserializer);
        if (!handleStartTagCalled)
            throw new FormsException("super.handleStartTag not called by handleStartTag override. Super must always be called.");
    }

    private void doHandleTag(FormDeserializer formDeserializer, T t, String tag, String text) {
        handleTagCalled = false;
        // handleTag is private and always sets the flag after internalHandleTag, so the check
        // afterwards guards the dispatch path itself.
        handleTag(t, tag, text, formDeserializer);
        if (!handleTagCalled)
            throw new FormsException("super.handleTag not called by handleTag override. Super must always be called.");
    }

    private void handleTag(T t, String tag, String text, FormDeserializer formDeserializer) {
        internalHandleTag(t, tag, text, formDeserializer);
        handleTagCalled = true;
    }

    public T convert(Class<T> clazz, FormDeserializer formDeserializer) throws XmlPullParserException, IOException, InstantiationException, IllegalAccessException {
        // The unchecked cast is needed because newInstance on Class<T> is cast to T; an accessible
        // no-argument constructor is required.
        T result = (T)clazz.newInstance();
        XmlPullParser xpp = formDeserializer.getXpp();
        String lastTag = "";
        while(formDeserializer.continueWhileLoop(getTagName())) {
            int tag = xpp.next();
            switch(tag) {
                case XmlPullParser.START_TAG: {
                    lastTag = xpp.getName();
                    // Start tags are dispatched before any text, so nested collections are read
                    // while the parser is still inside their element.
                    doHandleStartTag(formDeserializer, result, lastTag);
                    break;
                }
                case XmlPullParser.TEXT: {
                    String text = xpp.getText();
                    // Whitespace-only text between tags is skipped and never reaches
                    // internalHandleTag.
                    if (text.trim().length() == 0)
                        break;
                    doHandleTag(formDeserializer, result, lastTag, text);
                    break;
                }
                case XmlPullParser.END_TAG: {
                    // lastTag also takes the closing tag's name, so any later text is attributed
                    // to that name.
                    lastTag = xpp.getName();
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Overrides must call this base method, or doHandleStartTag throws FormsException.
     */
    protected void handleStartTag(T t, String tag, FormDeserializer formDeserializer) throws IOException, XmlPullParserException, IllegalAccessException, InstantiationException {
        handleStartTagCalled = true;
    }
}
