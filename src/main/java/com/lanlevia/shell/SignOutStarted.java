package com.lanlevia.shell;

/**
 * Published when a sign-out begins, so open screens can save or drop their work.
 */
public class SignOutStarted {
}
