/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.html;

import com.itextpdf.text.Element;
import com.itextpdf.tool.xml.Tag;
import com.itextpdf.tool.xml.WorkerContext;

import java.util.List;

/** Turns a closed tag into the PDF elements that stand for it. */
public interface TagProcessor {
    List<Element> end(WorkerContext ctx, Tag tag, List<Element> currentContent);
}
