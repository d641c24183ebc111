/*
 * Holds one additional property value. It carries its identifiers, a definition id and the
 * resolved definition, an instance number, a parent guid, a string value, child values and a dirty
 * flag. Subclasses supply the setters for the plain fields. setDefinition and setProperties are
 * concrete and carry the sqlite Ignore annotation, and AdditionalPropertyBuilder uses them to
 * attach definitions and children in memory. resetDirty clears the flag through the whole subtree.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.Ignore;

import java.util.List;
import java.util.UUID;

public abstract class AdditionalPropertyBase {
    protected UUID contextGuid;
    protected int definitionId;
    protected AdditionalPropertyDefinition definition;
    protected UUID guid;
    protected int instance;
    protected UUID parentGuid;
    protected String value;
    /**
     * May be null. hasChildProperties treats null and empty alike.
     */
    private List<AdditionalPropertyBase> properties;

    /**
     * Cleared only by resetDirty here. Being protected, it can be set by subclasses.
     */
    protected boolean dirty;

    public UUID getContextGuid() {
        return contextGuid;
    }

    public AdditionalPropertyDefinition getDefinition() {
        return definition;
    }

    public int getDefinitionId() {
        return this.definitionId;
    }

    public UUID getGuid() {
        return guid;
    }

    public int getInstance() {
        return instance;
    }

    public UUID getParentGuid() {
        return parentGuid;
    }

    public List<AdditionalPropertyBase> getProperties() {
        return properties;
    }

    public String getValue() {
        return value;
    }

    public boolean hasChildProperties() {
        return properties != null && properties.size() > 0;
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Clears this value first, then each child recursively, depth-first.
     */
    public void resetDirty() {
        this.dirty = false;
        if (hasChildProperties()) {
            for (AdditionalPropertyBase currentProperty : this.properties) {
                currentProperty.resetDirty();
            }
        }
    }

    public abstract void setContextGuid(UUID contextGuid);

    @Ignore
    public void setDefinition(AdditionalPropertyDefinition definition) {
        this.definition = definition;
    }

    public abstract void setDefinitionId(int definitionId);

    public abstract void setGuid(UUID guid);

    public abstract void setInstance(int instance);

    public abstract void setParentGuid(UUID parentGuid);

    @Ignore
    public void setProperties(List<AdditionalPropertyBase> properties) {
        this.properties = properties;
    }

    public abstract void setValue(String value);
}
