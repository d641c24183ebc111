/*
 * Pairs a display description and reference with an arbitrary backing item for presenting a
 * choice, tracking whether it is enabled and selected.
 */
package com.lanlevia.forms.core;

public class ListItemOption {
    private String description;
    private boolean enabled = true;
    /**
     * Null means not yet computed; hasChildren fills it on its first call.
     */
    private Boolean hasChildren;
    private Object item;
    private String reference;
    private boolean selected;

    public ListItemOption(String description, String reference, Object item) {
        this.description = description;
        this.reference = reference;
        this.item = item;
    }

    public String getDescription() {
        return description;
    }

    public Object getItem() {
        return item;
    }

    public String getReference() {
        return reference;
    }

    public boolean hasChildren() {
        if (hasChildren == null) {
            // Only a ListItem backing item can report children; any other item, or null, gives
            // false. The result is cached, so a later setItem does not change it.
            hasChildren = item instanceof ListItem && ((ListItem)item).isHasChildren();
        }
        return hasChildren;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setItem(Object item) {
        this.item = item;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
