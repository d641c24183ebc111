/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

import java.io.OutputStream;

/** Writes a document as PDF to a stream, through OpenPDF's writer. */
public class PdfWriter {
    private final com.lowagie.text.pdf.PdfWriter writer;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer) {
        this.writer = writer;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws com.lowagie.text.DocumentException {
        return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document, os));
    }

    public com.lowagie.text.pdf.PdfWriter getWriter() {
        return writer;
    }
}
