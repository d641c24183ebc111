/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml;

import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;

/** What a tag processor sees of the parse under way: the HTML pipeline's context. */
public class WorkerContext {
    private final HtmlPipelineContext htmlContext;

    public WorkerContext(HtmlPipelineContext htmlContext) {
        this.htmlContext = htmlContext;
    }

    public HtmlPipelineContext getHtmlContext() throws NoCustomContextException {
        if (htmlContext == null) {
            throw new NoCustomContextException();
        }
        return htmlContext;
    }
}
