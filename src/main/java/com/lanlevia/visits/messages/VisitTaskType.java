/*
 * Abstract state shared by tasks of a visit: title, description, location, notes, line number,
 * status, completion, last-update time, parent GUID, kind and extra properties. MenuTaskType and
 * TextTaskType call setType in their constructors, so each new instance of them already carries
 * its kind. Every accessor here reads or writes one field with no checks or copies.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.visits.entities.task.TaskType;

import java.util.List;

/*
  Base class for the task types of a visit.
*/
public abstract class VisitTaskType
{
    /**
     * Null until set; the setter keeps the caller's list reference, so later edits to that list
     * show here.
     */
    private List<AdditionalPropertyType> additionalProperties;
    private java.lang.String description;
    /**
     * Independent of status: setting one never changes the other, so complete true can sit beside
     * status New.
     */
    private boolean complete;
    private java.util.Date lastUpdatedDateTime;
    /**
     * Is 0 for a task whose line number was never set.
     */
    private int lineNo;
    private java.lang.String location;
    private java.lang.String notes;
    /**
     * Null when no parent GUID has been set.
     */
    private java.util.UUID parentGuid;
    private TaskStatusType status;

    private java.lang.String title;
    /**
     * Set by subclass constructors, but setType stays public, so a later call can overwrite the
     * kind.
     */
    private TaskType type;

    public List<AdditionalPropertyType> getAdditionalProperties()
    {
        return this.additionalProperties;
    }


    public void setAdditionalProperties(List<AdditionalPropertyType> value)
    {
        this.additionalProperties  = value;
    }
    
    public java.lang.String getDescription()
    {
        return description;
    }

    public boolean isComplete()
    {
        return complete;
    }

    public java.util.Date getLastUpdatedDateTime()
    {
        return lastUpdatedDateTime;
    }


    public int getLineNo()
    {
        return lineNo;
    }


    public java.lang.String getLocation()
    {
        return location;
    }

    public java.lang.String getNotes()
    {
        return notes;
    }

    public java.util.UUID getParentGuid()
    {
        return parentGuid;
    }


    public TaskStatusType getStatus()
    {
        return status;
    }

    public java.lang.String getTitle()
    {
        return title;
    }
    
    public TaskType getType()
    {
        return type;
    }
    
    public void setDescription(java.lang.String value)
    {
        this.description = value;
    }

    public void setComplete(boolean value)
    {
        this.complete = value;
    }

    public void setLastUpdatedDateTime(java.util.Date value)
    {
        this.lastUpdatedDateTime = value;
    }
    
    public void setLineNo(int value)
    {
        this.lineNo = value;
    }
    

    public void setLocation(java.lang.String value)
    {
        this.location = value;
    }
    

    public void setNotes(java.lang.String value)
    {
        this.notes = value;
    }
    

    public void setParentGuid(java.util.UUID value)
    {
        this.parentGuid = value;
    }
    

    public void setStatus(TaskStatusType value)
    {
        this.status = value;
    }
    

    public void setTitle(java.lang.String value)
    {
        this.title = value;
    }
    

    public void setType(TaskType value)
    {
        this.type = value;
    }    
    
    
}
