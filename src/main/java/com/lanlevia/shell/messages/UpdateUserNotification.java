/*
 * Adds only its own TypeNames registration to UserNotificationBase. Both constructors defer to the
 * base, and the no-argument one leaves the user null.
 */
package com.lanlevia.shell.messages;

import com.lanlevia.core.configuration.TypeNames;

import com.lanlevia.common.messages.UserInfoType;

/**
 * 
 * Update User notification message
 * 
 */
public class UpdateUserNotification extends UserNotificationBase
{
    static
    {
        TypeNames.register(UpdateUserNotification.class, "Consilium.TASKMobile.Common.Messages.UpdateUserNotification, Consilium.TASKMobile.Common.Messages");
    }

    public UpdateUserNotification()
    {
    }

    public UpdateUserNotification(UserInfoType user)
    {
        super(user);
    }

}
