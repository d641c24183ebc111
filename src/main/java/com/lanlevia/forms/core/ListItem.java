/*
 * Holds one entry of a list: its reference, description, score and flags, plus the GUIDs that tie
 * it to a parent item, a picture and a property. populateFromListItemData copies the stored row's
 * fields in. The owning List and the parent object are set separately by the caller, as
 * ListService does with setList. Identity rests on the GUID alone.
 */
package com.lanlevia.forms.core;

import com.lanlevia.shell.data.ListItemData;

import java.io.Serializable;
import java.util.UUID;

public class ListItem implements Serializable {
    private boolean active;
    private String description;
    private UUID guid;
    private boolean hasChildren;
    /**
     * Not filled by populateFromListItemData; stays null until setList is called.
     */
    private List list;
    /**
     * Only the parent's GUID comes from the data row; this object link is left to callers.
     */
    private ListItem parent;
    private UUID parentGuid;
    private UUID pictureGuid;
    private UUID propertyGuid;
    private String reference;
    /**
     * Boxed so an item without a score stays null; ListOptionsDatasource then leaves the option
     * value unset.
     */
    private Double score;

    @Override
    public boolean equals(Object obj) {
        // Two items are equal when their GUIDs match, regardless of reference or description, so
        // the GUID must be set before comparing or hashing.
        if (obj != null && obj instanceof ListItem)
            return guid.toString().equals(((ListItem)obj).guid.toString());
        else
            return false;
    }

    public String getDescription() {
        return description;
    }

    public UUID getGuid() {
        return guid;
    }

    public List getList() {
        return list;
    }

    public ListItem getParent() {
        return parent;
    }

    public UUID getParentGuid() {
        return parentGuid;
    }

    public UUID getPictureGuid() {
        return pictureGuid;
    }

    public UUID getPropertyGuid() {
        return propertyGuid;
    }

    public String getReference() {
        return reference;
    }

    public Double getScore() {
        return score;
    }

    @Override
    public int hashCode() {
        // Hashes the same GUID string that equals compares, keeping the two consistent for hash
        // sets and maps.
        return guid.toString().hashCode();
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void populateFromListItemData(ListItemData listItemData) {
        // A null row is ignored and leaves every field unchanged.
        if (listItemData == null) return;

        this.guid = listItemData.getGuid();
        this.reference = listItemData.getReference();
        this.description = listItemData.getDescription();
        this.score = listItemData.getScore();
        this.hasChildren = listItemData.isHasChildren();
        this.active = listItemData.isActive();
        this.pictureGuid = listItemData.getPictureGuid();
        this.propertyGuid = listItemData.getPropertyGuid();
        this.parentGuid = listItemData.getParentListItemGuid();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setParent(ListItem parent) {
        this.parent = parent;
    }

    public void setParentGuid(UUID parentGuid) {
        this.parentGuid = parentGuid;
    }

    public void setPictureGuid(UUID pictureGuid) {
        this.pictureGuid = pictureGuid;
    }

    public void setPropertyGuid(UUID propertyGuid) {
        this.propertyGuid = propertyGuid;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setScore(Double score) {
        this.score = score;
    }
}
