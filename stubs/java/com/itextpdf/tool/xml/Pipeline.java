/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml;

/** A stage of the HTML-to-PDF chain, handing on to the next. */
public abstract class Pipeline {
    private final Pipeline next;

    protected Pipeline(Pipeline next) {
        this.next = next;
    }

    public Pipeline getNext() {
        return next;
    }
}
