package com.lanlevia.client;

import com.lanlevia.core.Version;

/**
 * Connection state for service clients: the current server endpoint, the session cookie and the
 * app version.
 */
public interface ClientContext {
    void setServer(ServiceEndpoint server);

    ServiceEndpoint getServer();

    void setSessionCookie(String cookie);

    Version getVersion();
}
