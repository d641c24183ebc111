/*
 * Turns the flat list of map properties into a tree of MapPropertyDetail entries. A property with
 * a simple destination reference becomes a leaf, while the others are grouped under one entry per
 * destination object name, and their property parts are parsed again into that entry's children.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.forms.core.AssociationPropertyName;
import com.lanlevia.forms.core.MapProperty;

import java.util.ArrayList;
import java.util.List;

public class MapperHelper {
    /**
     * Linear search that returns the first entry with an equal destination reference, or null.
     */
    private static MapPropertyDetail findByDestinationReference(List<MapPropertyDetail> list, String reference) {
        for (MapPropertyDetail item : list) {
            if (item.getDestinationReference().equals(reference)) {
                return item;
            }
        }
        return null;
    }

    public static List<MapPropertyDetail> parseMap(java.util.List<MapProperty> properties) {
        java.util.List<MapPropertyDetail> result = new java.util.ArrayList<MapPropertyDetail>();
        for (MapProperty property : properties) {
            parseProperty(property, result);
        }
        return result;
    }

    private static void parseProperty(MapProperty property, java.util.List<MapPropertyDetail> result) {
        AssociationPropertyName dest = new AssociationPropertyName(property.getDestinationReference());
        AssociationPropertyName src = new AssociationPropertyName(property.getSourceReference());

        if (AssociationPropertyName.isSimple(property.getDestinationReference())) {
            MapPropertyDetail simpleProperty = new MapPropertyDetail(property);
            result.add(simpleProperty);
        } else {
            // Properties that share a destination object name share one group entry. That entry
            // takes its source name, direction, read-only and multi-value flags from the first
            // such property, while each sub-property carries only names and direction.
            MapPropertyDetail mappingAssociation = findByDestinationReference(result, dest.getObjectName());
            if (mappingAssociation == null) {
                mappingAssociation = new MapPropertyDetail(src.getObjectName(), dest.getObjectName(), property.getDirection(), property.isReadOnly(), property.shouldMapMultipleValues());
                result.add(mappingAssociation);
            }

            MapProperty subProperty = new MapProperty(src.getPropertyName(), dest.getPropertyName(), property.getDirection());
            parseProperty(subProperty, mappingAssociation.getProperties());
        }
    }
}
