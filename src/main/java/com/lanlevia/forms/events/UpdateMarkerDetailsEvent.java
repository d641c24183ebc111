package com.lanlevia.forms.events;

import com.lanlevia.forms.core.MarkedLocationValue;

/**
 * Event fired when a map marker should be updated with the specified details.
 */
public class UpdateMarkerDetailsEvent {
    /**
     * markerPosition is stored unchecked. The receiver has to check that it lies within its marker
     * list.
     */
    private final int markerPosition;
    private final MarkedLocationValue markedLocationValue;

    public UpdateMarkerDetailsEvent(int markerPosition, MarkedLocationValue markedLocationValue) {
        this.markerPosition = markerPosition;
        this.markedLocationValue = markedLocationValue;
    }

    public MarkedLocationValue getMarkedLocationValue() {
        return markedLocationValue;
    }

    public int getMarkerPosition() {
        return markerPosition;
    }

}
