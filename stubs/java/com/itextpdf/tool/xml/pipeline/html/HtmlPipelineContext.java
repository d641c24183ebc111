/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.pipeline.html;

import com.itextpdf.tool.xml.html.CssAppliers;
import com.itextpdf.tool.xml.html.TagProcessorFactory;

/** The HTML stage's settings: its tag processors. */
public class HtmlPipelineContext {
    private TagProcessorFactory tagFactory;

    public HtmlPipelineContext(CssAppliers cssAppliers) {
    }

    public void setTagFactory(TagProcessorFactory tagFactory) {
        this.tagFactory = tagFactory;
    }

    public TagProcessorFactory getTagFactory() {
        return tagFactory;
    }
}
