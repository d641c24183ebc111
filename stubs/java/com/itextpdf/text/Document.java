/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.text;

/** The PDF document that the HTML is written into. */
public class Document extends com.lowagie.text.Document {
    public Document(Rectangle pageSize) {
        super(pageSize);
    }
}
