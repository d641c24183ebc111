/*
 * Maps an additional property value held against a visit to TM_ADDITIONAL_PROPERTY_VALUE. It
 * overrides the base setters to attach column names and indexes the context GUID column. The
 * instance, parent GUID and value setters raise the inherited dirty flag only when the stored
 * value really changes. The context, definition and guid setters assign without touching dirty.
 */
package com.lanlevia.visits.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

@TableName("TM_ADDITIONAL_PROPERTY_VALUE")
public class VisitAdditionalProperty extends AdditionalPropertyBase {

    @Override
    @ColumnName("APV_JBH_GUID")
    @Indexed
    public void setContextGuid(UUID contextGuid) {
        this.contextGuid = contextGuid;
    }

    @Override
    @ColumnName("APV_APD_ID")
    public void setDefinitionId(int definitionId) {
        this.definitionId = definitionId;
    }

    @Override
    @ColumnName("APV_GUID")
    @PrimaryKey
    public void setGuid(UUID guid){
        this.guid = guid;
    }

    @Override
    @ColumnName("APV_INSTANCE_ID")
    public void setInstance(int instance) {
        // Setting the same instance number returns early, so dirty is not raised.
        if (instance == this.instance)
            return;
        this.instance = instance;
        this.dirty = true;
    }

    @Override
    @ColumnName("APV_PARENT_APV_GUID")
    public void setParentGuid(UUID parentGuid) {
        // The check is null-aware. Null to null leaves dirty alone, while null to X or X to null
        // marks it. For example, setting "a" over "a" changes nothing.
        if ((this.parentGuid == null && parentGuid != null) || (this.parentGuid != null && !this.parentGuid.equals(parentGuid))) {
            this.parentGuid = parentGuid;
            this.dirty = true;
        }
    }

    @Override
    @ColumnName("APV_VALUE")
    public void setValue(String value) {
        // Uses the same null-aware comparison as setParentGuid: "a" replaced by "b" marks dirty,
        // and null replaced by null does not.
        if ((this.value == null && value != null) || (this.value != null && !this.value.equals(value))) {
            this.value = value;
            this.dirty = true;
        }
    }

}
