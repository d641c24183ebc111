/*
 * Outcomes of a key file request; KeyFileEncryptionRequestHandler sets neither DeleteRequired nor
 * Cancelled.
 */
package com.lanlevia.shell.service;

public enum KeyFileEncryptionResult {
    Success,
    Fail,
    DeleteRequired,
    Cancelled
}
