/*
 * Carries the element response whose properties are to be mapped; the handler passes it straight
 * to PropertyElementMapper.mapElement.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.forms.core.ElementResponse;

public class MapElementPropertiesRequest extends Request
{
    private ElementResponse sourceResponse;

    public ElementResponse getSourceResponse()
    {
        return sourceResponse;
    }

    public void setSourceResponse(ElementResponse value)
    {
        sourceResponse = value;
    }
}
