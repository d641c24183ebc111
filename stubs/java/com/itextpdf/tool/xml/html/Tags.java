/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.html;

/** The default HTML tag processors (OpenPDF's parser handles the text tags itself). */
public class Tags {
    public static TagProcessorFactory getHtmlTagProcessorFactory() {
        TagProcessorFactory factory = new TagProcessorFactory();
        factory.addProcessor(new Image(), new String[] { "img" });
        return factory;
    }
}
