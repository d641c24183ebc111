package com.lanlevia.forms.core;

import java.util.Date;

/**
 * Who did something to a form version, and when (its Created and Published blocks).
 */
public class DateInfo {
    private String user;
    private Date date;

    public Date getDate() {
        return date;
    }

    public String getUser() {
        return user;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
