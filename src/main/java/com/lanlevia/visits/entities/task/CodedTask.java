/*
 * Coded task carrying trade, code and pricing details, read and recharge flags, and a quantity
 * that a previous quantity can reduce. Its status follows the completion flag and completed
 * quantity, and its display text pairs the description with the code. Completing is refused while
 * nothing is done but something is still expected.
 */
package com.lanlevia.visits.entities.task;

public class CodedTask extends Task {

    private static final long serialVersionUID = 1L;

    private double cash, smv, price;
    private String code, trade, locationNotes;
    private boolean read, recharge;

    public CodedTask() {
        super(TaskType.Coded);
    }

    public double getCash() {
        return cash;
    }

    public String getCode() {
        return code;
    }

    /**
     * Example: description "Repair" and code "X1" give "Repair (X1)"; a null code is printed as
     * "null".
     */
    @Override
    public String getDisplayText() {
        return String.format("%s (%s)", this.getDescription(), this.getCode());
    }

    public String getLocationNotes() {
        return locationNotes;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public double getRemainingQuantity() {
        // With no previous quantity the full quantity remains; otherwise the difference is clamped
        // at zero. For example, quantity 5 with previous 3 gives 2, and with previous 7 gives 0.
        return (previousQuantity == null) ? quantity : Math.max(quantity - previousQuantity, 0);
    }

    public double getSmv() {
        return smv;
    }

    public String getTrade() {
        return trade;
    }

    @Override
    public TaskStatus internalGetStatus() {
        if (!isComplete())
            return TaskStatus.NotDone;

        else
            return (getCompletedQuantity() == 0.0) ? TaskStatus.Omitted : TaskStatus.Completed;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isRecharge() {
        return recharge;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected boolean setCompleted() {
        // Completing needs some completed quantity when a quantity is expected, so
        // completedQuantity 0 with quantity 3 throws. With quantity 0 the task may complete at 0,
        // which internalGetStatus then reports as Omitted.
        if (this.completedQuantity == 0 && this.quantity > 0)
            throw new RuntimeException("Cannot set task to complete unless completed quantity > 0");
        this.setComplete(true);
        return true;
    }

    public void setLocationNotes(String locationNotes) {
        this.locationNotes = locationNotes;
    }

    @Override
    protected boolean setOmitted() {
        // Zeroing completedQuantity makes internalGetStatus read Omitted once the task is
        // complete.
        this.completedQuantity = 0.0;
        this.setComplete(true);
        return true;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setRecharge(boolean recharge) {
        this.recharge = recharge;
    }

    public void setSmv(double smv) {
        this.smv = smv;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

}
