/*
 * Extra personal details attached to a contact: birth and death dates, gender, preferred name, and
 * an identifier with its label. Each date has a companion boolean telling whether it was supplied.
 * The setters for a date and for its flag are independent, so a caller that sets a date must also
 * set the flag.
 */
package com.lanlevia.common.messages;

import java.util.Date;

public class ContactExtensionType
{
    private Date dateOfBirth;

    /**
     * False by default, so isDateOfBirthSpecified stays false after setDateOfBirth until
     * setDateOfBirthSpecified(true) is called.
     */
    private boolean dateOfBirthSpecified;

    private Date dateOfDeath;

    /**
     * Paired with dateOfDeath in the same way, and likewise false on a new object.
     */
    private boolean dateOfDeathSpecified;

    private String gender;

    private String id;

    private String idLabel;

    private String preferredName;

    public Date getDateOfBirth()
    {
        return this.dateOfBirth;
    }

    public Date getDateOfDeath()
    {
        return this.dateOfDeath;
    }

    public String getGender()
    {
        return this.gender;
    }

    public String getId()
    {
        return this.id;
    }

    public String getIdLabel()
    {
        return this.idLabel;
    }

    public String getPreferredName()
    {
        return this.preferredName;
    }

    public boolean isDateOfBirthSpecified()
    {
        return this.dateOfBirthSpecified;
    }

    public void setDateOfBirth(Date value)
    {
        this.dateOfBirth = value;
    }

    public void setDateOfBirthSpecified(boolean value)
    {
        this.dateOfBirthSpecified = value;
    }

    public void setDateOfDeath(Date value)
    {
        this.dateOfDeath = value;
    }

    public void setDateOfDeathSpecified(boolean value)
    {
        this.dateOfDeathSpecified = value;
    }

    public void setGender(String value)
    {
        this.gender = value;
    }

    public void setId(String value)
    {
        this.id = value;
    }

    public void setIdLabel(String value)
    {
        this.idLabel = value;
    }

    public void setPreferredName(String value)
    {
        this.preferredName = value;
    }

    public boolean isDateOfDeathSpecified()
    {
        return this.dateOfDeathSpecified;
    }
}
