package com.lanlevia.shell.events;

/**
 *
 * Notifies that the finger print helper may have been closed.
 *
 */
public class FingerprintHelperClosed {
}
