/*
 * Describes one additional property through its name, its type string and its place in a
 * parent/child tree. Column annotations on the setters map it to the
 * TM_ADDITIONAL_PROPERTY_DEFINITION table. parent and properties are marked @Ignore and are linked
 * afterwards by AdditionalPropertyDefinitionBuilder using parentId.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Ignore;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.List;
import java.util.UUID;

@TableName("TM_ADDITIONAL_PROPERTY_DEFINITION")
public class AdditionalPropertyDefinition {

    private boolean active;
    private UUID guid;
    private int id;
    private String name;

    private AdditionalPropertyDefinition parent;

    /**
     * Id of the parent definition; null marks a top-level definition, which is how the builder
     * separates roots from children.
     */
    private Integer parentId;
    private List<AdditionalPropertyDefinition> properties;
    private String type;

    public UUID getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public AdditionalPropertyDefinition getParent() {
        return parent;
    }

    public Integer getParentId() {
        return parentId;
    }

    public List<AdditionalPropertyDefinition> getProperties() {
        return properties;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Type "list", in any case, marks a definition that owns child definitions and maps to a
     * PropertyTable; a null type is neither complex nor input.
     */
    public boolean isComplex() {
        return type != null && type.equalsIgnoreCase("list");
    }

    /**
     * Type "input", in any case, marks an entry that AdditionalPropertyCollection neither writes
     * nor creates when setting values.
     */
    public boolean isInput() {
        return type != null && type.equalsIgnoreCase("input");
    }

    @ColumnName("APD_ACTIVE")
    public void setActive(boolean active) {
        this.active = active;
    }

    @ColumnName("APD_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("APD_ID")
    @PrimaryKey
    public void setId(int id) {
        this.id = id;
    }

    @ColumnName("APD_NAME")
    public void setName(String name) {
        this.name = name;
    }

    @Ignore
    public void setParent(AdditionalPropertyDefinition parent) {
        this.parent = parent;
    }

    @ColumnName("APD_PARENT_APD_ID")
    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    @Ignore
    public void setProperties(List<AdditionalPropertyDefinition> properties) {
        this.properties = properties;
    }

    @ColumnName("APD_TYPE")
    public void setType(String type) {
        this.type = type;
    }
}
