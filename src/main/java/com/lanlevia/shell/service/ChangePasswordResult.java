/*
 * Change-password outcomes. Declaration order matters, since ChangePasswordResponse maps ints to
 * these by ordinal.
 */
package com.lanlevia.shell.service;

public enum ChangePasswordResult
{
    Ok,
    IncorrectPassword,
    PasswordComplexityFailure,
    Failed,
    LockedOut,
    Unavailable,
    Unauthorised
}
