/*
 * Describes one line of work on a visit: what the item is, how much is ordered and done, its money
 * and smv amounts, notes, and whether it is complete. All state is set through setters after the
 * no-argument constructor, and setComplete is the only setter that writes two fields.
 */
package com.lanlevia.visits.messages;

public class LineType {
    
    //region Fields

    private float cash;
    private String code;
    private boolean complete;
    /**
     * Starts false and has no setter of its own; setComplete turns it on, and nothing here turns
     * it off.
     */
    private boolean completeSpecified;
    /**
     * No link to quantity or complete is kept here: completedQuantity 3 with quantity 5 and
     * complete true is accepted as is.
     */
    private float completedQuantity;
    private String description;
    /**
     * Primitive int, so an unset line number reads as 0.
     */
    private int lineNo;
    private String location;
    private String notes;
    private float price;
    private float quantity;
    private float smv;
    private String trade;
    private ItemType type;
    
    //endregion
    
    //region Constructors

    public LineType() { }
    
    //endregion
    
    //region Properties

    public float getCash() {
        return cash;
    }

    public String getCode() {
        return code;
    }

    public float getCompletedQuantity() {
        return completedQuantity;
    }

    public String getDescription() {
        return description;
    }

    public int getLineNo() {
        return lineNo;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public float getPrice() {
        return price;
    }

    public float getQuantity() {
        return quantity;
    }

    public float getSmv() {
        return smv;
    }

    public String getTrade() {
        return trade;
    }

    public ItemType getType() {
        return type;
    }

    public boolean isComplete() {
        return complete;
    }

    public boolean isCompleteSpecified() {
        return completeSpecified;
    }
    
    //endregion
    
    //region Methods


    public void setCash(float cash) {
        this.cash = cash;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
        // Marks the value as supplied even for false, so setComplete(false) gives isComplete false
        // but isCompleteSpecified true, whereas on a line never touched both are false.
        this.completeSpecified = true;
    }

    public void setCompletedQuantity(float completedQuantity) {
        this.completedQuantity = completedQuantity;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setSmv(float smv) {
        this.smv = smv;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public void setType(ItemType type) {
        this.type = type;
    }
    
    //endregion
    
}
