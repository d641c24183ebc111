/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.html;

import com.itextpdf.text.Element;
import com.itextpdf.tool.xml.Tag;
import com.itextpdf.tool.xml.pipeline.html.HtmlPipelineContext;

/**
 * Applies a tag's CSS to the element made for it. Text styles are applied by OpenPDF's HTML
 * parser; an image element takes its size from the tag's attributes, so it is handed back as is.
 */
public class CssAppliers {
    public Element apply(Element element, Tag tag, HtmlPipelineContext context) {
        return element;
    }
}
