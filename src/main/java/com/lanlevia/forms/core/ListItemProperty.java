/*
 * A named value in a list item's property tree, where a property may also carry nested child
 * properties.
 */
package com.lanlevia.forms.core;

import java.io.Serializable;
import java.util.List;

public class ListItemProperty implements Serializable {
    private String name;
    private List<ListItemProperty> properties;
    private String value;

    public String getName() {
        return name;
    }

    public List<ListItemProperty> getProperties() {
        return properties;
    }

    public String getValue() {
        return value;
    }

    public boolean isComplex() {
        // Complex means at least one nested property: a null list and an empty one both give
        // false.
        return getProperties() != null && getProperties().size() > 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperties(List<ListItemProperty> properties) {
        this.properties = properties;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
