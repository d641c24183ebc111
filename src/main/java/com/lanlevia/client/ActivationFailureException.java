/*
 * Unchecked activation failure that carries no message or cause.
 */
package com.lanlevia.client;

public class ActivationFailureException extends RuntimeException {
}
