package com.lanlevia.core.service;

/**
 * A request that the service layer cannot route to a handler.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
