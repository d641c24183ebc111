/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.text;

/** A page size in points, with its rotation in degrees. */
public class Rectangle extends com.lowagie.text.Rectangle {
    public Rectangle(float width, float height, int rotation) {
        super(width, height, rotation);
    }
}
