/*
 * Event carrying a UUID and an element reference for a gallery image; the constructor takes the
 * UUID first, and both values are only read afterwards.
 */
package com.lanlevia.forms.events;

import java.util.UUID;

public class AddImageFromGallery
{
    private String elementReference;
    private UUID guid;

    public AddImageFromGallery(UUID guid, String elementReference)
    {
        this.guid = guid;
        this.elementReference = elementReference;
    }

    public String getElementReference()
    {
        return elementReference;
    }

    public UUID getGuid()
    {
        return guid;
    }
}
