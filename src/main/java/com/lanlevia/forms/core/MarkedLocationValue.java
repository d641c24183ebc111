/*
 * Extends LocationValue with the details of a marked location: an address line, a free-text
 * description and an integer marker. LocationAnswerValue keeps a list of these.
 */
package com.lanlevia.forms.core;

public class MarkedLocationValue extends LocationValue {
    private String addressLine;

    private String description;

    private int marker;

    public String getAddressLine() {
        return addressLine;
    }

    public String getDescription() {
        return description;
    }

    public int getMarker() {
        return marker;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }
}
