/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.pipeline.css;

import com.itextpdf.tool.xml.Pipeline;

/** The stage that resolves CSS before the HTML stage. */
public class CssResolverPipeline extends Pipeline {
    private final CSSResolver resolver;

    public CssResolverPipeline(CSSResolver resolver, Pipeline next) {
        super(next);
        this.resolver = resolver;
    }

    public CSSResolver getResolver() {
        return resolver;
    }
}
