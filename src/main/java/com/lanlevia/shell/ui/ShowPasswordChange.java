package com.lanlevia.shell.ui;

/**
 * Event to show the password change.
 */
public class ShowPasswordChange {

}
