/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.html;

import java.util.HashMap;
import java.util.Map;

/** The tag processors by tag name. */
public class TagProcessorFactory {
    private final Map<String, TagProcessor> processors = new HashMap<>();

    public void addProcessor(TagProcessor processor, String[] tags) {
        for (String tag : tags) {
            processors.put(tag.toLowerCase(), processor);
        }
    }

    public void removeProcessor(String tag) {
        processors.remove(tag.toLowerCase());
    }

    public TagProcessor getProcessor(String tag) {
        return processors.get(tag.toLowerCase());
    }
}
