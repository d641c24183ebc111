package com.lanlevia.common;

import java.util.List;

/**
 * Represents a property that contains multiple values.
 */
public class MultiValueDefinition extends ValuedPropertyDefinition {

    /**
     * Null until set or copied.
     */
    private List<String> values;

    /**
     * Constructs an instance of the {@code MultiValueDefinition} class.
     * @param name The name of the property.
     */
    public MultiValueDefinition(String name) {
        super(name);
    }

    @Override
    public void copyFrom(ValuedPropertyDefinition property) {
        // Shares the other property's list rather than copying it, so later changes to that list
        // show in both. Other types fall back to the base copy and leave values unchanged.
        if(property instanceof  MultiValueDefinition) {
            values = ((MultiValueDefinition) property).getValues();
        } else {
            super.copyFrom(property);
        }
    }

    /**
     * Gets the values associtaed with this property.
     * @return The values associated with this property.
     */
    public List<String> getValues() {
        return values;
    }

    /**
     * Sets the values associated with this property.
     * @param values The values associated with this property.
     */
    public void setValues(List<String> values) {
        this.values = values;
    }
}
