/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.text.pdf.codec;

import com.itextpdf.text.Image;

import java.io.IOException;

/** Decodes PNG bytes into an image element. */
public class PngImage {
    public static Image getImage(byte[] data) throws IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(data));
        } catch (com.lowagie.text.BadElementException e) {
            throw new IOException(e);
        }
    }
}
