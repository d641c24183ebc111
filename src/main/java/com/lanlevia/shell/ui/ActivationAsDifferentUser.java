/*
 * Declares an empty public class with no fields or methods.
 */
package com.lanlevia.shell.ui;

public class ActivationAsDifferentUser {
}
