/*
 * Maps one additional property of a task onto its own table, with each setter naming the column it
 * fills. The instance, parent-guid and value setters set the dirty flag only when the new value
 * differs from the current one. The context guid, definition id and guid are assigned without
 * touching the flag.
 */
package com.lanlevia.visits.entities.task;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;
import com.lanlevia.visits.entities.AdditionalPropertyBase;

import java.util.UUID;

@TableName("JM_JOB_LINE_ADDITIONAL_PROPERTY")
public class TaskAdditionalProperty extends AdditionalPropertyBase
{
    @Override
    @ColumnName("JLAP_JBD_GUID")
    @Indexed
    public void setContextGuid(UUID value)
    {
        contextGuid = value;
    }

    @Override
    @ColumnName("JLAP_APD_ID")
    @Indexed
    public void setDefinitionId(int value)
    {
        definitionId = value;
    }

    @Override
    @ColumnName("JLAP_GUID")
    @PrimaryKey
    public void setGuid(java.util.UUID value)
    {
        guid = value;
    }

    @Override
    @ColumnName("JLAP_INSTANCE_ID")
    public void setInstance(int value)
    {
        if (value != instance)
        {
            instance = value;
            dirty = true;
        }
    }

    @Override
    @ColumnName("JLAP_PARENT_JLAP_GUID")
    public void setParentGuid(UUID value)
    {
        // Null-safe change test: null to non-null, or non-null to any unequal value including
        // null, counts as a change; null to null does not.
        if ((parentGuid == null && value != null) || (parentGuid != null && !parentGuid.equals(value)))
        {
            this.parentGuid = value;
            dirty = true;
        }
    }

    @Override
    @ColumnName("JLAP_VALUE")
    public void setValue(String value)
    {
        if ((this.value == null && value != null) || (this.value != null && !this.value.equals(value)))
        {
            this.value = value;
            dirty = true;
        }
    }
}
