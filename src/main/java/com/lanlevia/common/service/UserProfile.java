/*
 * Read access to a user's details, plus updating the stored credentials from a user name and
 * password.
 */
package com.lanlevia.common.service;

import com.lanlevia.client.Credentials;

public interface UserProfile {
    Credentials getCredentials();

    String getDeviceName();

    String getJobTitle();

    String getName();

    int getUserID();

    void updateCredentials(String userName, String password);
}
