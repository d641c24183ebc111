/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.text;

/** An image element, copied from an image that OpenPDF decoded. */
public class Image extends com.lowagie.text.Image implements Element {
    private boolean scaleToFitLineWhenOverflow;

    public Image(com.lowagie.text.Image decoded) {
        super(decoded);
    }

    /** When set, an image wider than the line is scaled down to the line's width. */
    public void setScaleToFitLineWhenOverflow(boolean scaleToFit) {
        scaleToFitLineWhenOverflow = scaleToFit;
    }

    public boolean isScaleToFitLineWhenOverflow() {
        return scaleToFitLineWhenOverflow;
    }
}
