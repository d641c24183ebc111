/*
 * Event carrying the UUID and element reference a picture capture is for, plus a flag telling
 * whether location should be included; all three are set once in the constructor.
 */
package com.lanlevia.forms.events;

import java.util.UUID;

public class CapturePicture
{
    private UUID guid;
    private String elementReference;
    private boolean shouldIncludeLocation;

    public CapturePicture(UUID guid, String elementReference, boolean shouldIncludeLocation)
    {
        this.guid = guid;
        this.elementReference = elementReference;
        this.shouldIncludeLocation = shouldIncludeLocation;
    }

    public String getElementReference()
    {
        return elementReference;
    }

    public UUID getGuid()
    {
        return guid;
    }

    public boolean shouldIncludeLocation()
    {
        return shouldIncludeLocation;
    }
}
