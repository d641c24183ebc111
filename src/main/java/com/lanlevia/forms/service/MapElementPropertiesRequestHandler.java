/*
 * Maps properties onto the given element response in place and returns an empty response. Callers
 * read the outcome from the element they passed in.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.BaseRequestHandler;
import com.lanlevia.forms.core.service.PropertyElementMapper;

public class MapElementPropertiesRequestHandler extends BaseRequestHandler<MapElementPropertiesRequest, MapElementPropertiesResponse>
{
    @Override
    public MapElementPropertiesResponse handle(MapElementPropertiesRequest request)
    {
        PropertyElementMapper.mapElement(request.getSourceResponse());

        return new MapElementPropertiesResponse();
    }
}
