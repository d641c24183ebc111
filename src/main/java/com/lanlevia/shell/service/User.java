/*
 * Immutable user profile, except that its credentials can be replaced. The display name is built
 * once from the first name and surname.
 */
package com.lanlevia.shell.service;

import com.lanlevia.client.Credentials;
import com.lanlevia.common.service.UserProfile;

public class User implements UserProfile {
    private final int userID;
    private Credentials credentials;
    private final String name;
    private final String deviceName;
    private final String jobTitle;

    public User(int userId, String username, String password, String firstName, String surname, String jobTitle, String deviceName) {
        this.credentials = new Credentials(username, password);
        this.userID = userId;
        // Example: "Ann" and "Lee" give "Ann Lee". A null part is rendered as the text "null".
        this.name = String.format("%1$s %2$s", firstName, surname);
        this.deviceName = deviceName;
        this.jobTitle = jobTitle;
    }

    @Override
    public Credentials getCredentials() {
        return credentials;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public String getJobTitle() {
        return jobTitle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getUserID() {
        return userID;
    }

    /**
     * Replaces the whole Credentials object instead of changing the existing one.
     */
    @Override
    public void updateCredentials(String username, String password) {
        credentials = new Credentials(username, password);
    }
}
