/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.html;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Element;
import com.itextpdf.tool.xml.NoCustomContextException;
import com.itextpdf.tool.xml.Tag;
import com.itextpdf.tool.xml.WorkerContext;
import com.itextpdf.tool.xml.exceptions.RuntimeWorkerException;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;

import java.util.ArrayList;
import java.util.List;

/** The default img processor: src is read as a URL and the image flows inline. */
public class Image implements TagProcessor {
    private final CssAppliers cssAppliers = new CssAppliers();

    @Override
    public List<Element> end(WorkerContext ctx, Tag tag, List<Element> currentContent) {
        List<Element> l = new ArrayList<>();
        String src = tag.getAttributes().get("src");
        if (src == null || src.isEmpty()) {
            return l;
        }
        try {
            l.add(new Chunk(new com.itextpdf.text.Image(com.lowagie.text.Image.getInstance(src)), 0, 0, true));
        } catch (Exception e) {
            throw new RuntimeWorkerException(e);
        }
        return l;
    }

    protected CssAppliers getCssAppliers() {
        return cssAppliers;
    }

    protected HtmlPipelineContext getHtmlPipelineContext(WorkerContext ctx) throws NoCustomContextException {
        return ctx.getHtmlContext();
    }
}
