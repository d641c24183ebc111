/*
 * Holds one TM_LIST_ITEM row, keyed by LIT_GUID and tied to its list by LIT_LST_GUID. Three
 * optional links are stored as bare UUIDs: a parent item, a picture and a property set. The
 * property link matches LIP_GUID in ListItemPropertyData. Nothing in this class loads the linked
 * rows. hasChildren is a stored column, not something computed from other rows.
 */
package com.lanlevia.shell.data;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

import java.util.UUID;

/**
 * A list item row (TM_LIST_ITEM), with its optional parent item, picture and property set.
 */
@TableName("TM_LIST_ITEM")
public class ListItemData {
    private UUID guid;
    private UUID listGuid;
    private String reference;
    private String description;
    /**
     * The score is a boxed Double, so an item without a score stays null instead of reading as
     * 0.0.
     */
    private Double score;
    private boolean hasChildren;
    private boolean active;
    private UUID pictureGuid;
    private UUID propertyGuid;
    /**
     * When set, this holds the LIT_GUID of another row in this same table.
     */
    private UUID parentListItemGuid;

    public UUID getGuid() {
        return guid;
    }

    @PrimaryKey
    @ColumnName("LIT_GUID")
    public void setGuid(UUID guid) {
        this.guid = guid;
    }

    public UUID getListGuid() {
        return listGuid;
    }

    @ColumnName("LIT_LST_GUID")
    public void setListGuid(UUID listGuid) {
        this.listGuid = listGuid;
    }

    public String getReference() {
        return reference;
    }

    @ColumnName("LIT_REF")
    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDescription() {
        return description;
    }

    @ColumnName("LIT_DESCRIPTION")
    public void setDescription(String description) {
        this.description = description;
    }

    public Double getScore() {
        return score;
    }

    @ColumnName("LIT_SCORE")
    public void setScore(Double score) {
        this.score = score;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    @ColumnName("LIT_HAS_CHILDREN")
    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isActive() {
        return active;
    }

    @ColumnName("LIT_ACTIVE")
    public void setActive(boolean active) {
        this.active = active;
    }

    public UUID getPictureGuid() {
        return pictureGuid;
    }

    @ColumnName("LIT_PICTURE_GUID")
    public void setPictureGuid(UUID pictureGuid) {
        this.pictureGuid = pictureGuid;
    }

    public UUID getPropertyGuid() {
        return propertyGuid;
    }

    /**
     * LIT_LIP_GUID holds the key of the ListItemPropertyData row that carries this item's JSON
     * properties.
     */
    @ColumnName("LIT_LIP_GUID")
    public void setPropertyGuid(UUID propertyGuid) {
        this.propertyGuid = propertyGuid;
    }

    public UUID getParentListItemGuid() {
        return parentListItemGuid;
    }

    @ColumnName("LIT_PARENT_LIT_GUID")
    public void setParentListItemGuid(UUID parentListItemGuid) {
        this.parentListItemGuid = parentListItemGuid;
    }
}
