/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.text;

/** An element of a PDF document: an OpenPDF element. */
public interface Element extends com.lowagie.text.Element {
}
