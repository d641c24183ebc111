/*
 * Kinds of activation load failure; OK means no error is pending.
 */
package com.lanlevia.shell.ui;

public enum ActivationErrorState {
    OK,
    ActivationStartError,
    SslError,
    Error
}
