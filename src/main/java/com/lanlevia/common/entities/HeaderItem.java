/*
 * Immutable item holding a header text set once in the constructor.
 */
package com.lanlevia.common.entities;

public class HeaderItem {
    private String headerText;
    public HeaderItem(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderText() {
        return headerText;
    }
}
