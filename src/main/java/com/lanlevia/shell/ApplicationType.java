package com.lanlevia.shell;

/**
 * Where an application is shown: on the home screen, or among a visit's applications.
 */
public enum ApplicationType {
    Homescreen,
    Visits
}
