/*
 * Base record for an association, with a free-text description, a type string and a timestamp. All
 * three are set through setters, since only the implicit no-argument constructor exists.
 */
package com.lanlevia.common.messages;

import java.util.Date;

public class AssociationType
{
    private String transactionText;

    private Date transactionTime;

    private String transactionType;

    public String getTransactionText()
    {
        return this.transactionText;
    }

    public Date getTransactionTime()
    {
        return this.transactionTime;
    }

    public String getTransactionType()
    {
        return this.transactionType;
    }

    public void setTransactionText(String value)
    {
        this.transactionText = value;
    }

    /**
     * Keeps the given Date instance itself, so mutating it afterwards changes this record's time.
     */
    public void setTransactionTime(Date value)
    {
        this.transactionTime = value;
    }

    public void setTransactionType(String value)
    {
        this.transactionType = value;
    }
}
