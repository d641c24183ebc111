/*
 * Copies values from a source property store into a destination store according to a map, and
 * reports which destination values changed. map keeps the map's properties for the requested
 * direction and has MapperHelper group them into a tree of mappings. For each mapping it reads the
 * source value and builds a fresh destination definition of matching shape. It fills that
 * definition through the copyValue overloads and then stores it. Tables are copied row by row by
 * recursing into child mappings, and simple values add their slash-joined path to a shared static
 * list that map clears and returns.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.forms.core.Map;
import com.lanlevia.forms.core.MapProperty;
import com.lanlevia.forms.core.MappingDirection;
import com.lanlevia.forms.core.PropertyDefinition;

import java.util.ArrayList;
import java.util.List;

public class Mapper {
    /**
     * Holds the paths of changed simple values for the current map call; map returns this same
     * list object and clears it at the start of each call, and the contains check keeps each path
     * at most once.
     */
    private static List<String> additionalPropertiesChangedList = new ArrayList<String>();

    /**
     * Dispatches on shape: two simple values go to the value overload and two tables go to the
     * table overload; a simple value paired with a table copies nothing.
     */
    private static void copyValue(PropertyDefinition source, PropertyDefinition destination, MapPropertyDetail propertyMapping, PropertyDefinition oldValue, String parentName,
            boolean executedOnPrepopulate)

    {
        if (source.isSimple() && destination.isSimple())

        {
            copyValue((com.lanlevia.common.ValuedPropertyDefinition) source, (com.lanlevia.common.ValuedPropertyDefinition) destination, propertyMapping, (com.lanlevia.common.ValuedPropertyDefinition) oldValue, parentName, executedOnPrepopulate);
        } else if (!source.isSimple() && !destination.isSimple()) {
            copyValue((com.lanlevia.common.PropertyTable) source, (com.lanlevia.common.PropertyTable) destination, propertyMapping, (com.lanlevia.common.PropertyTable) oldValue, parentName, executedOnPrepopulate);
        }
    }

    /**
     * Row ids are gathered into a separate list first so rows can be removed from destination
     * without changing it while it is iterated; every destination row whose id the source lacks is
     * removed.
     */
    private static void deleteMissingItems(com.lanlevia.common.PropertyTable destination, com.lanlevia.common.PropertyTable source) {
        List<Integer> rows = new ArrayList<Integer>();
        for (com.lanlevia.common.PropertyRow row : destination) {
            rows.add(row.getRowId());
        }

        for (Integer rowId : rows) {
            if (!source.containsRow(rowId)) {
                destination.removeRow(rowId);
            }
        }
    }

    /**
     * Keeps, in their original order, the properties whose direction is Both or equals the
     * requested one; a null list yields an empty list.
     */
    private static List<MapProperty> findPropertiesForDirection(List<MapProperty> properties, MappingDirection direction) {
        List<MapProperty> matchingProperties = new ArrayList<MapProperty>();
        if (properties != null) {
            for (MapProperty property : properties) {
                MappingDirection dir = property.getDirection();
                if (dir.equals(MappingDirection.Both) || dir.equals(direction)) {
                    matchingProperties.add(property);
                }
            }
        }
        return matchingProperties;
    }

    public static List<String> map(Map map, com.lanlevia.common.PropertyStore source, com.lanlevia.common.PropertyStore destination, MappingDirection direction, boolean executedOnPrepopulate) {
        if (map == null)
            throw new NullPointerException("map");
        if (source == null)
            throw new NullPointerException("source");
        if (destination == null)
            throw new NullPointerException("destination");

        // Cleared before the early return, so an empty map yields an empty list rather than the
        // previous call's paths.
        additionalPropertiesChangedList.clear();

        if (map.getProperties().size() == 0) {
            return additionalPropertiesChangedList;
        }

        List<MapPropertyDetail> propertyMappings = MapperHelper.parseMap(findPropertiesForDirection(map.getProperties(), direction));

        for (MapPropertyDetail propertyMapping : propertyMappings) {
            com.lanlevia.core.MutableHolder<PropertyDefinition> holder = new com.lanlevia.core.MutableHolder<PropertyDefinition>();
            // Mappings whose source reference cannot be read are skipped, and the destination is
            // left untouched for them.
            if (source.getPropertyValue(propertyMapping.getSourceReference(), holder, propertyMapping.shouldMapMultipleValues())) {
                PropertyDefinition destinationPropertyDefinition;

                String name = propertyMapping.getDestinationReference();
                // The destination definition is always new and shaped after the source value:
                // multi-value when the mapping asks for multiple values, a plain value otherwise,
                // or a table for complex sources.
                if (holder.getValue().isSimple()) {
                    if (propertyMapping.shouldMapMultipleValues()) {
                        destinationPropertyDefinition = new com.lanlevia.common.MultiValueDefinition(name);
                    } else {
                        destinationPropertyDefinition = new com.lanlevia.common.ValuedPropertyDefinition(name);
                    }
                } else {
                    destinationPropertyDefinition = new com.lanlevia.common.PropertyTable(name);
                }

                // The current destination value is read before it is overwritten so copyValue can
                // compare old and new values; the empty parent name keeps top-level paths
                // unprefixed.
                com.lanlevia.core.MutableHolder<PropertyDefinition> oldValueHolder = new com.lanlevia.core.MutableHolder<PropertyDefinition>();
                destination.getPropertyValue(propertyMapping.getDestinationReference(), oldValueHolder, propertyMapping.shouldMapMultipleValues());
                copyValue(holder.getValue(), destinationPropertyDefinition, propertyMapping, oldValueHolder.getValue(), "", executedOnPrepopulate);
                destination.setPropertyValue(propertyMapping.getDestinationReference(), destinationPropertyDefinition);
            }
        }
        
        return additionalPropertiesChangedList;
    }

    /**
     * Joins a path segment onto its parent: parent "" with name "Address" gives "Address", and
     * parent "Address" with name "Street" gives "Address/Street".
     */
    private static String setNamesList(String nl, String name) {
        return !com.lanlevia.core.StringUtils.isEmpty(nl) ? nl + "/" + name : name;
    }

    private static void copyValue(com.lanlevia.common.ValuedPropertyDefinition source, com.lanlevia.common.ValuedPropertyDefinition destination, MapPropertyDetail propertyMapping,
            com.lanlevia.common.ValuedPropertyDefinition oldValue, String parentName, boolean executedOnPrepopulate) {
        String nl = setNamesList(parentName, destination.getName());
        if (!(additionalPropertiesChangedList.contains(nl))) {
            // A path is recorded when running on prepopulate, when there is no old value, or when
            // exactly one side is null or the values differ. For example, old "A" and new "B"
            // records it, while both null does not. The value is copied either way.
            if ((executedOnPrepopulate || oldValue == null) || ((source.getValue() == null && oldValue.getValue() != null)
                    || (source.getValue() != null && oldValue.getValue() == null)
                    || (oldValue.getValue() != null && !oldValue.getValue().equals(source.getValue())))) {
                additionalPropertiesChangedList.add(nl);
            }
        }
        destination.copyFrom(source);
    }

    private static void copyValue(com.lanlevia.common.PropertyTable source, com.lanlevia.common.PropertyTable destination, MapPropertyDetail propertyMapping, com.lanlevia.common.PropertyTable oldValue, String parentName,
            boolean executedOnPrepopulate) {
        // Rows missing from the source are dropped first and missing ones are added below, so
        // afterwards the destination holds exactly the source's row ids.
        deleteMissingItems(destination, source);
        // The table's path becomes the parent of every nested name, so a column "Street" inside
        // table "Address" is recorded as "Address/Street".
        String nl = setNamesList(parentName, destination.getName());

        for (com.lanlevia.common.PropertyRow sourceRow : source) {
            com.lanlevia.core.MutableHolder<com.lanlevia.common.PropertyRow> destinationRow = new com.lanlevia.core.MutableHolder<com.lanlevia.common.PropertyRow>();
            if (!destination.tryGetRow(sourceRow.getRowId(), destinationRow)) {
                destinationRow.setValue(destination.getOrAddRow(sourceRow.getRowId()));
            }

            for (MapPropertyDetail propDetails : propertyMapping.getProperties()) {
                com.lanlevia.core.MutableHolder<PropertyDefinition> sourcePropertyDefinition = new com.lanlevia.core.MutableHolder<PropertyDefinition>();
                if (sourceRow.tryGetProperty(propDetails.getSourceReference(), sourcePropertyDefinition)) {
                    com.lanlevia.core.MutableHolder<PropertyDefinition> destinationPropertyDefinition = new com.lanlevia.core.MutableHolder<PropertyDefinition>();
                    // A missing destination property is created with the child mapping's
                    // destination name and the source property's shape, and it is added to the row
                    // before being filled.
                    if (!destinationRow.getValue().tryGetProperty(propDetails.getDestinationReference(), destinationPropertyDefinition)) {
                        if (sourcePropertyDefinition.getValue().isSimple()) {
                            destinationPropertyDefinition.setValue(new com.lanlevia.common.ValuedPropertyDefinition(propDetails.getDestinationReference()));
                        } else {
                            destinationPropertyDefinition.setValue(new com.lanlevia.common.PropertyTable(propDetails.getDestinationReference()));
                        }
                        destinationRow.getValue().addProperty(destinationPropertyDefinition.getValue());
                    }

                    PropertyDefinition oldPropertyDefinition = null;
                    // The old value comes from the row with the same id in the old table; with no
                    // old table or row it stays null, which makes a simple-value copy record its
                    // path.
                    if (oldValue != null && oldValue.containsRow(sourceRow.getRowId())) {
                        oldPropertyDefinition = oldValue.findRow(sourceRow.getRowId()).findProperty(propDetails.getDestinationReference());
                    }

                    copyValue(sourcePropertyDefinition.getValue(), destinationPropertyDefinition.getValue(), propDetails, oldPropertyDefinition, nl, executedOnPrepopulate);
                }
            }
        }
    }
}
