/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.pipeline.end;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.Pipeline;

/** The last stage: elements are added to the open document. */
public class PdfWriterPipeline extends Pipeline {
    private final Document document;

    public PdfWriterPipeline(Document document, PdfWriter writer) {
        super(null);
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
