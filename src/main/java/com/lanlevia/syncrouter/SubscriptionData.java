package com.lanlevia.syncrouter;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

/**
 * Storage object representing the subscription data table
 *
 */
@TableName("SY_SUBSCRIPTION")
public class SubscriptionData { 
    /**
     * Keyed by user id (SUB_USR_ID), so the table holds at most one subscription per user. SUB_ID
     * is a plain column.
     */
    private String id;
    private int userId;
    
    public SubscriptionData() {
    }
    
    /**
     * Gets the id
     */    
    public String getId() {
        return id;
    }
    /**
     * Sets the id
     */    
    @ColumnName("SUB_ID")
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the user Id
     * @return int user's Id
     */
    public int getUserId() {
        return userId;
    }
    
    /**
     * Sets the user Id
     */
    @PrimaryKey
    @ColumnName("SUB_USR_ID")
    public void setUserId(int value) {
        this.userId = value;
    }
}
