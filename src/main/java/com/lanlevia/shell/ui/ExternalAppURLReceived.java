package com.lanlevia.shell.ui;

import java.net.URI;

/**
 * Published when an external app hands back a URL for the form being filled; a path starting with
 * /success carries the answer, /error (or no URL) clears it.
 */
public class ExternalAppURLReceived {
    private final URI uri;

    public ExternalAppURLReceived(URI uri) {
        this.uri = uri;
    }

    public URI getUri() {
        return uri;
    }
}
