package com.lanlevia.common;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.PropertyDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a property row.
 */
public class PropertyRow implements Iterable<PropertyDefinition> {

    /**
     * Null until setRowId is called; PropertyTable lookups need it set.
     */
    private Integer rowId;
    private List<PropertyDefinition> properties = new ArrayList<PropertyDefinition>();

    /**
     * Adds a property to the row.
     * @param property The property to add.
     */
    public void addProperty(PropertyDefinition property) {
        // There is no duplicate check. findProperty returns the first property with a given name,
        // so a later one with the same name is never found by name.
        properties.add(property);
    }

    /**
     * Tries to get the specified property from the row.
     * @param name The name of the property.
     * @param property The property if found, otherwise null.
     * @return True if found, otherwise false.
     */
    public boolean tryGetProperty(String name, MutableHolder<PropertyDefinition> property) {
        property.setValue(findProperty(name));
        return property.getValue() != null;
    }

    /**
     * Finds the specified property on the row.
     * @param name The name of the property.
     * @return The property if found, otherwise null.
     */
    public PropertyDefinition findProperty(String name) {
        for(PropertyDefinition property : properties) {
            // Each stored property needs a non-null name or this throws NullPointerException.
            // Matching is exact and case-sensitive.
            if(property.getName().equals(name)) {
                return property;
            }
        }

        return null;
    }

    /**
     * Gets the id of the row.
     * @return The id of the row.
     */
    public Integer getRowId() {
        return rowId;
    }

    /**
     * Sets the id of the row.
     * @param rowId The id of the row.
     */
    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    /**
     * Gets an iterator over the properties in the row.
     * @return An iterator over the properties in the row.
     */
    @Override
    public Iterator<PropertyDefinition> iterator() {
        return properties.iterator();
    }
}
