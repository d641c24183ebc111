/*
 * Configures a location input element with three flags and creates a LocationAnswer for each
 * response. By default the current location is included, address lookup is on and only one marked
 * location is allowed.
 */
package com.lanlevia.forms.core;

public class LocationElement extends InputElement {
    private boolean currentLocationIncluded = true;
    private boolean lookupAddress = true;
    /**
     * While this is false, LocationValidation rejects any answer with more than one marked
     * location.
     */
    private boolean multiLocation = false;

    @Override
    public IAnswer createAnswer(ElementResponse response) {
        return new LocationAnswer();
    }

    public boolean isCurrentLocationIncluded() {
        return currentLocationIncluded;
    }

    public boolean isMultiLocation() {
        return multiLocation;
    }

    public void setCurrentLocationIncluded(boolean currentLocationIncluded) {
        this.currentLocationIncluded = currentLocationIncluded;
    }

    public void setLookupAddress(boolean lookupAddress) {
        this.lookupAddress = lookupAddress;
    }

    public void setMultiLocation(boolean multiLocation) {
        this.multiLocation = multiLocation;
    }

    public boolean shouldLookupAddress() {
        return lookupAddress;
    }
}
