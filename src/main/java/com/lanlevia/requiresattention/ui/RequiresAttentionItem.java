/*
 * Holds one requires-attention row as plain mutable properties. Each getter returns the stored
 * field and each setter overwrites it without checks, so any object field may be null. The
 * booleans start false until set.
 */
package com.lanlevia.requiresattention.ui;

import com.lanlevia.requiresattention.entities.RequiresAttentionItemType;
import java.util.Date;
import java.util.UUID;

/**
 * A row of the requires-attention list: a bulletin or a due activity, with the object it stands for.
 */
public class RequiresAttentionItem {
    private UUID guid;
    private UUID actionUserGuid;
    private RequiresAttentionItemType type;
    private String title;
    private String category;
    /**
     * Kept by reference: setDate stores the caller's Date and getDate hands back that same object,
     * so mutating it later changes this row's date as well.
     */
    private Date date;
    /**
     * The three flags are independent of each other; nothing here keeps completed, read and
     * bodyExists consistent.
     */
    private boolean completed;
    private boolean read;
    private boolean bodyExists;
    private String action;
    /**
     * Typed as Object, so a reader must cast it to whatever type the row was filled with. A wrong
     * cast fails only at run time, with a ClassCastException.
     */
    private Object data;

    public UUID getGuid() {
        return guid;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public UUID getActionUserGuid() {
        return actionUserGuid;
    }

    public void setActionUserGuid(UUID actionUserGuid) {
        this.actionUserGuid = actionUserGuid;
    }

    public RequiresAttentionItemType getType() {
        return type;
    }

    public void setType(RequiresAttentionItemType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isBodyExists() {
        return bodyExists;
    }

    public void setBodyExists(boolean bodyExists) {
        this.bodyExists = bodyExists;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
