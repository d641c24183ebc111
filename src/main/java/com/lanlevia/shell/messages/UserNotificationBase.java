/*
 * Holds one UserInfoType, set by constructor or setter, and registers itself with TypeNames when
 * the class is initialised. Loading a subclass initialises this class first, so this registration
 * runs before the subclass's.
 */
package com.lanlevia.shell.messages;

import com.lanlevia.core.configuration.TypeNames;

import com.lanlevia.common.messages.UserInfoType;

/**
 * 
 * Base class for User notification messages
 * 
 */
public class UserNotificationBase
{
    static
    {
        TypeNames.register(UserNotificationBase.class, "Consilium.TASKMobile.Common.Messages.UserNotificationBase, Consilium.TASKMobile.Common.Messages");
    }

    public UserNotificationBase()
    {
    }

    public UserNotificationBase(UserInfoType user)
    {
        this.user = user;
    }

    private UserInfoType user;

    public UserInfoType getUser()
    {
        return this.user;
    }

    public void setUser(UserInfoType value)
    {
        this.user = value;
    }

}
