/*
 * Pairs a timestamp with an activity type from the entities package. The constructor routes both
 * values through the setters, and the type is read and written as the log type while being stored
 * in the activityType field.
 */
package com.lanlevia.forms.messages;

import com.lanlevia.forms.entities.ActivityType;

import java.util.Date;

public class FormActivityType {
    private com.lanlevia.forms.entities.ActivityType activityType;
    private Date timeStamp;

    public FormActivityType(Date timeStamp, com.lanlevia.forms.entities.ActivityType logType)
    {
        setTimeStamp(timeStamp);
        setLogType(logType);
    }

    public com.lanlevia.forms.entities.ActivityType getLogType() {
        return this.activityType;
    }

    public Date getTimeStamp() {
        return this.timeStamp;
    }

    public void setLogType(com.lanlevia.forms.entities.ActivityType newValue) {
        this.activityType = newValue;
    }

    public void setTimeStamp(Date newValue) {
        this.timeStamp = newValue;
    }

}
