/*
 * Pairs rendered HTML with the design whose page width, height, orientation and description shape
 * the PDF built from it.
 */
package com.lanlevia.printing.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.printing.PrintDesign;

public class PrintRequest extends Request {
    private final String html;
    private final PrintDesign design;

    public PrintRequest(String html, PrintDesign design) {
        this.html = html;
        this.design = design;
    }

    public String getHtml() {
        return html;
    }

    public PrintDesign getDesign() {
        return design;
    }
}
