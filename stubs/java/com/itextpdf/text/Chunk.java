/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.text;

/** An inline chunk holding an image. */
public class Chunk extends com.lowagie.text.Chunk implements Element {
    public Chunk(Image image, float offsetX, float offsetY, boolean changeLeading) {
        super(image, offsetX, offsetY, changeLeading);
    }
}
