/*
 * A link row in AB_SOLUTION_USER that pairs a solution guid with an int user id, keyed by its own
 * SUR_GUID.
 */
package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * Gives a user access to a solution.
 */
@TableName("AB_SOLUTION_USER")
public class SolutionUserData {
    private UUID guid;
    private UUID solutionGuid;
    /**
     * Because this is a primitive int, an unset user id reads 0.
     */
    private int userId;

    public UUID getGuid() {
        return guid;
    }

    @PrimaryKey
    @ColumnName("SUR_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public UUID getSolutionGuid() {
        return solutionGuid;
    }

    @ColumnName("SUR_SOL_GUID")
    public void setSolutionGuid(UUID solutionGuid) {
        this.solutionGuid = solutionGuid;
    }

    public int getUserId() {
        return userId;
    }

    @ColumnName("SUR_USR_ID")
    public void setUserId(int userId) {
        this.userId = userId;
    }
}
