/*
 * Holds the settings of an add-coded-task action as strings. In literal mode they are the task
 * values themselves; in group mode the handler resolves each one as an element reference inside
 * every group instance.
 */
package com.lanlevia.forms.formactions.actions;

public class AddCodedTaskAction extends TaskAction {
    /**
     * Quantity, code and description are required for a task. The handler parses quantity with
     * Double.parseDouble, so in literal mode it must hold a decimal number. The other five fields
     * are optional.
     */
    private String quantity;
    private String code;
    private String description;
    private String location;
    private String trade;
    private String locationNotes;
    private String notes;
    private String recharge;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationNotes() {
        return locationNotes;
    }

    public String getNotes() {
        return notes;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRecharge() {
        return recharge;
    }

    public String getTrade() {
        return trade;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationNotes(String locationNotes) {
        this.locationNotes = locationNotes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setRecharge(String recharge) {
        this.recharge = recharge;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }
}
