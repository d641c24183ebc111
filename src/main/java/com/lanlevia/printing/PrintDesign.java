/*
 * Serializable description of a print page layout: identifier, description, page width and height,
 * and orientation. The setters accept any value without checks, so width and height start at 0 and
 * orientation is null until they are set. These are the values HtmlPdfWriter's constructor takes
 * to size a page.
 */
package com.lanlevia.printing;

import java.io.Serializable;
import java.util.UUID;

public class PrintDesign implements Serializable {
    private static final long serialVersionUID = 1L;

    private String description;
    private UUID guid;
    private double height;
    private PrintOrientation orientation;
    private double width;

    public String getDescription() {
        return description;
    }

    public UUID getGuid() {
        return guid;
    }

    public double getHeight() {
        return height;
    }

    public PrintOrientation getOrientation() {
        return orientation;
    }

    public double getWidth() {
        return width;
    }

    public void setDescription(String value) {
        description = value;
    }

    public void setGuid(UUID value) {
        guid = value;
    }

    public void setHeight(double value) {
        height = value;
    }

    public void setOrientation(PrintOrientation value) {
        orientation = value;
    }

    public void setWidth(double value) {
        width = value;
    }
}
