package com.lanlevia.common;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.PropertyDefinition;

/**
 * Represents an object that can store and retrieve named properties.
 */
public interface PropertyStore {
    /**
     * Gets the property definition associated with the given name.
     * @param propertyName The name of the property to retrieve.
     * @param property The requested property definition, or null if no property was found.
     * @return True if the property was found, otherwise false.
     */
    boolean getPropertyValue(String propertyName, MutableHolder<PropertyDefinition> property);

    /**
     * Gets the property definition associated with the given name.
     * @param propertyName The name of the property to retrieve.
     * @param property The requested property definition, or null if no property was found.
     * @param resolveFromParent Whether to search parents
     * @return True if the property was found, otherwise false.
     */
    boolean getPropertyValue(String propertyName, MutableHolder<PropertyDefinition> property, boolean resolveFromParent);

    /**
     * Sets the property definition to be associated with the given name.
     * @param propertyName The name of the property to set.
     * @param property The new property definition, or null if the property should be cleared.
     * @return True if a property could be set otherwise false.
     */
    boolean setPropertyValue(String propertyName, PropertyDefinition property);
}
