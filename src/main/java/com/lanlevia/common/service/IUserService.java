/*
 * Contract for reading and setting the current user profile, its attributes and the activated
 * username.
 */
package com.lanlevia.common.service;

import com.lanlevia.shell.entities.UserAttributeCollection;

public interface IUserService {
    UserProfile getUser();

    UserAttributeCollection getUserAttributes();

    void setUser(UserProfile user);

    String getActivatedUsername();
}
