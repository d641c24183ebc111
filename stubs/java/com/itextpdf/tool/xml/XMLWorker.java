/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml;

/** Feeds parsed HTML through a pipeline chain. */
public class XMLWorker {
    private final Pipeline pipeline;
    private final boolean parseHtml;

    public XMLWorker(Pipeline pipeline, boolean parseHtml) {
        this.pipeline = pipeline;
        this.parseHtml = parseHtml;
    }

    public Pipeline getPipeline() {
        return pipeline;
    }

    public boolean isParseHtml() {
        return parseHtml;
    }
}
