package com.lanlevia.common.messages;

/**
 * The user a notification is about: who they are and their job title.
 */
public class UserInfoType
{
    private UserType identity;

    private String jobTitle;

    public UserInfoType()
    {
    }

    public UserType getIdentity()
    {
        return this.identity;
    }

    public String getJobTitle()
    {
        return this.jobTitle;
    }

    public void setIdentity(UserType value)
    {
        this.identity = value;
    }

    public void setJobTitle(String value)
    {
        this.jobTitle = value;
    }
}
