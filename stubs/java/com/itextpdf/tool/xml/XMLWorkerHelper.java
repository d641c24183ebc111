/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml;

import com.itextpdf.tool.xml.pipeline.css.CSSResolver;

/** Gives the default CSS resolver. */
public class XMLWorkerHelper {
    private static final XMLWorkerHelper INSTANCE = new XMLWorkerHelper();

    public static XMLWorkerHelper getInstance() {
        return INSTANCE;
    }

    /** With defaults, the HTML default styles (headings, bold, italic...) apply. */
    public CSSResolver getDefaultCssResolver(boolean withDefaults) {
        return new CSSResolver(withDefaults);
    }
}
