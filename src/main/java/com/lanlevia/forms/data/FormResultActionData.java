/*
 * Records an action against a form result in FB_RESULT_ACTION. Each record holds the result GUID,
 * the action GUID, an iteration and a hash string, under its own random GUID. Two records are
 * compared by content rather than by their own GUID, so a newly built record can be matched
 * against a stored one.
 */
package com.lanlevia.forms.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.Objects;
import java.util.UUID;

@TableName("FB_RESULT_ACTION")
public class FormResultActionData {
    private UUID guid;
    private UUID formResultGuid;
    /**
     * Starts at 0, which the three-argument constructor keeps.
     */
    private int iteration = 0;
    private UUID actionGuid;
    private String hash;

    /**
     * This overloads equals with a FormResultActionData parameter instead of overriding
     * Object.equals, so collections and calls typed as Object do not use it.
     */
    public boolean equals(FormResultActionData other) {
        if (this == other) return true;
        if (other == null)
            return false;

        // Two records are equal when their result GUID, action GUID, iteration and hash all match;
        // the row GUID is ignored. Objects.equals lets both hashes be null. The two GUID getters
        // on this object are dereferenced directly.
        return !(!getFormResultGuid().equals(other.getFormResultGuid()) ||
                !getActionGuid().equals(other.getActionGuid()) ||
                getIteration() != other.getIteration() ||
                !Objects.equals(getHash(), other.getHash()));

    }

    public UUID getActionGuid() {
        return actionGuid;
    }

    public UUID getFormResultGuid() {
        return formResultGuid;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getHash() {
        return hash;
    }

    public int getIteration() {
        return iteration;
    }

    @ColumnName("FRA_ACTION_GUID")
    public void setActionGuid(UUID actionGuid) {
        this.actionGuid = actionGuid;
    }

    @ColumnName("FRA_FBR_GUID")
    public void setFormResultGuid(UUID formResultGuid) {
        this.formResultGuid = formResultGuid;
    }

    @PrimaryKey
    @ColumnName("FRA_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    @ColumnName("FRA_HASH")
    public void setHash(String hash) {
        this.hash = hash;
    }

    @ColumnName("FRA_FRG_ID_ITERATION")
    public void setIteration(int iteration) {
        this.iteration = iteration;
    }

    public FormResultActionData() {}

    public FormResultActionData(UUID formResultGuid, UUID actionGuid, String hash) {
        this();
        // Each new record gets a fresh random GUID as its key.
        this.guid = UUID.randomUUID();
        this.formResultGuid = formResultGuid;
        this.actionGuid = actionGuid;
        this.hash = hash;
    }

    public FormResultActionData(UUID formResultGuid, UUID actionGuid, int iteration, String hash) {
        // Reuses the three-argument constructor, then replaces the default iteration of 0.
        this(formResultGuid, actionGuid, hash);
        this.iteration = iteration;
    }
}
