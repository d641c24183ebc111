/*
 * Outcome of fetching the current user's info; only OK comes with user details.
 */
package com.lanlevia.shell.service;

public enum  GetUserInfoResult {
    OK,
    MissingUser,
    Unavailable
}
