/*
 * Extends a mapping property with a list of child mapping details, letting mappings nest.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.forms.core.MapProperty;
import com.lanlevia.forms.core.MappingDirection;

import java.util.ArrayList;
import java.util.List;

public class MapPropertyDetail
        extends MapProperty {
    /**
     * Starts empty under both constructors; getProperties returns this same list, so callers add
     * children through it.
     */
    private List<MapPropertyDetail> properties = new ArrayList();

    /**
     * Copies five settings from the given property; the new detail starts with no children.
     */
    public MapPropertyDetail(MapProperty property) {
        setDestinationReference(property.getDestinationReference());
        setSourceReference(property.getSourceReference());
        setDirection(property.getDirection());
        setReadOnly(property.isReadOnly());
        setMapMultipleValues(property.shouldMapMultipleValues());
    }

    public List<MapPropertyDetail> getProperties() {
        return this.properties;
    }

    public MapPropertyDetail(String destinationReference, String sourceReference, MappingDirection direction, boolean readOnly, boolean mapMultipleValues)
    {
        super(destinationReference, sourceReference, direction, readOnly, mapMultipleValues);
    }
}
