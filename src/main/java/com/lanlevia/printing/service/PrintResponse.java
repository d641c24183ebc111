/*
 * Reports a print result: either the PDF file name with a null exception, or the failure with a
 * null path. Callers check getException first.
 */
package com.lanlevia.printing.service;

import com.lanlevia.core.service.Response;

public class PrintResponse extends Response {
    private final String pdfPath;
    private final Exception exception;

    public PrintResponse(String pdfPath) {
        this.pdfPath = pdfPath;
        this.exception = null;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public Exception getException() {
        return exception;
    }

    public PrintResponse(Exception e) {
        this.pdfPath = null;
        this.exception = e;
    }
}
