package com.lanlevia.client.auth.bearer.ui;

/**
 * Used in {@link BearerAuthenticationActivity} to define which type of authentication process to trigger, e.g sign in or sign out.
 */
public enum AuthenticationProcess {
    /**
     * Read back by name with valueOf, so renaming a constant breaks any caller that passes the old
     * string.
     */
    SignIn,
    SignOut
}
