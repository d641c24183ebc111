/*
 * A quantified task for a coded item that adds a code, trade, location notes, a recharge flag and
 * three float amounts to QuantifiedTaskType; the constructor sets the task type to Coded.
 */
package com.lanlevia.visits.messages;

import com.lanlevia.visits.entities.task.TaskType;

public class CodedTaskType extends QuantifiedTaskType {

    // Type name used for serialisation
    private String $type = "Consilium.TASKMobile.Visits.Messages.CodedTaskType, Consilium.TASKMobile.Visits.Messages";
    /**
     * The float amounts cash, price and smv default to 0 and are stored as given, with no rounding
     * or range check; decimal values such as 0.1 are held only approximately as float.
     */
    private float cash;
    private String code;
    private String locationNotes;
    private float price;
    /**
     * Defaults to false until setRecharge is called.
     */
    private boolean recharge;
    private float smv;
    private String trade;
    
    //region Constructors

    public CodedTaskType() {
        setType(TaskType.Coded);
    }
    
    //endregion
    
    //region Properties

    public float getCash() {
        return cash;
    }

    public String getCode() {
        return code;
    }

    public String getLocationNotes() {
        return locationNotes;
    }

    public float getPrice() {
        return price;
    }

    public float getSmv() {
        return smv;
    }

    public String getTrade() {
        return trade;
    }

    public boolean isRecharge() {
        return recharge;
    }
    
    //endregion
    
    //region Methods

    public void setCash(float cash) {
        this.cash = cash;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLocationNotes(String locationNotes) {
        this.locationNotes = locationNotes;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setRecharge(boolean recharge) {
        this.recharge = recharge;
    }

    public void setSmv(float smv) {
        this.smv = smv;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }
    
    //endregion
    
}
