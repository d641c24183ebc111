/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.pipeline.css;

/** The CSS applied to the HTML: with defaults, the HTML default styles. */
public class CSSResolver {
    private final boolean withDefaults;

    public CSSResolver(boolean withDefaults) {
        this.withDefaults = withDefaults;
    }

    public boolean isWithDefaults() {
        return withDefaults;
    }
}
