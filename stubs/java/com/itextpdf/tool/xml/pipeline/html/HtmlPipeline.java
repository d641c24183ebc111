/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.pipeline.html;

import com.itextpdf.tool.xml.Pipeline;

/** The stage that turns HTML tags into PDF elements. */
public class HtmlPipeline extends Pipeline {
    private final HtmlPipelineContext context;

    public HtmlPipeline(HtmlPipelineContext context, Pipeline next) {
        super(next);
        this.context = context;
    }

    public HtmlPipelineContext getContext() {
        return context;
    }
}
