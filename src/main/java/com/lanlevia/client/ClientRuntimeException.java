/*
 * Unchecked exception that adds no message, constructor or field of its own.
 */
package com.lanlevia.client;

@SuppressWarnings("serial")
public class ClientRuntimeException extends RuntimeException {

}
