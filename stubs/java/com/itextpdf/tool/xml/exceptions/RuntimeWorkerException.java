/*
 * Stand-in for the iText HTML-to-PDF API (com.itextpdf text and xmlworker), which may not be used
 * here (AGPL or a paid licence). Only the members the app calls; the work is handed on to OpenPDF.
 */
package com.itextpdf.tool.xml.exceptions;

/** An unchecked failure inside a tag processor. */
public class RuntimeWorkerException extends RuntimeException {
    public RuntimeWorkerException(Throwable cause) {
        super(cause);
    }
}
