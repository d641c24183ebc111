package com.lanlevia.client;

// Thrown when an authenticated operation is requested before any
// successful authentication.
public class NotAuthenticatedException extends RuntimeException {
    /**
     * LoginSessionManager throws this in Basic mode when no credentials are stored.
     */
    private static final long serialVersionUID = 1L;

    public NotAuthenticatedException(String string) {
        super(string);
    }

    public NotAuthenticatedException() {
        super();
    }

}
