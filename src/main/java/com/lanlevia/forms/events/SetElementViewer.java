package com.lanlevia.forms.events;

import java.util.UUID;

/**
 * Event fired to update element viewers on a page.
 * The GUID is to indicate which element viewer to update.
 */
public class SetElementViewer {
    /**
     * value is a boxed Double and may be null. guid selects which viewer receives it.
     */
    private Double value;
    private final UUID guid;

    /**
     * Constructor - indicates element viewer value, as well as element guid.
     */
    public SetElementViewer(Double value, UUID guid) {
        this.value = value;
        this.guid = guid;
    }

    public UUID getGuid() {
        return guid;
    }

    /**
     * Gets the value of the element viewer.
     *
     * @return Double.
     */
    public Double getValue() {
        return value;
    }
}
