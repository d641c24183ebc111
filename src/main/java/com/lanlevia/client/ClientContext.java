package com.lanlevia.client;

import com.lanlevia.core.Version;

/**
 * Connection state for service clients: the current server endpoint and the server's version.
 */
public interface ClientContext {
    void setServer(ServiceEndpoint server);

    ServiceEndpoint getServer();

    void setServerVersion(String serverVersion);

    Version getServerVersion();
}
