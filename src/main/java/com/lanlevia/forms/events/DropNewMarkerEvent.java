package com.lanlevia.forms.events;

import com.google.android.gms.maps.model.LatLng;

/**
 * Event fired when a new map marker should be dropped in the specified position.
 */
public class DropNewMarkerEvent {
    /**
     * Position is stored as given and is not checked for null.
     */
    private final LatLng position;

    public DropNewMarkerEvent(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

}
