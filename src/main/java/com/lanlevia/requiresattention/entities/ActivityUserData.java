/*
 * Entity for one row of AC_ACTIVITY_USER, which links an activity by its GUID to a user id and to
 * the time that activity was last completed. As in ActivityData, the column mappings sit on the
 * setters.
 */
package com.lanlevia.requiresattention.entities;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Date;
import java.util.UUID;

@TableName(value = "AC_ACTIVITY_USER")
public class ActivityUserData {

    private UUID activityGuid;

    private UUID guid;

    /**
     * Null means never completed, which makes any weekly activity due. The update handler sets it
     * to the current time.
     */
    private Date lastCompleted;

    private int userId;

    public UUID getActivityGuid() {
        return activityGuid;
    }

    public UUID getGuid() {
        return guid;
    }

    public Date getLastCompleted() {
        return lastCompleted;
    }

    public int getUserId() {
        return userId;
    }

    @ColumnName(value = "ACU_ACT_GUID")
    public void setActivityGuid(UUID activityGuid) {
        this.activityGuid = activityGuid;
    }

    @PrimaryKey
    @ColumnName(value = "ACU_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName(value = "ACU_LAST_COMPLETED")
    public void setLastCompleted(Date lastCompleted) {
        this.lastCompleted = lastCompleted;
    }

    @ColumnName(value = "ACU_USR_ID")
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
