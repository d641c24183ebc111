/*
 * Keeps the current server endpoint and server version in memory. The version reads as
 * Version.ZERO until a non-null version string is parsed.
 */
package com.lanlevia.client;

import com.lanlevia.core.Version;

public class ClientStateStore implements ClientContext {

	private ServiceEndpoint server;
	private Version version;
	
	@Override
	public void setServer(ServiceEndpoint server) {
		this.server = server;
	}

	/**
	 * Keeps the server's version.
	 */
	@Override
	public void setServerVersion(String serverVersion) {
		// A null string keeps any earlier version, or sets ZERO if there was none.
		if(this.version==null) {
			this.version = Version.ZERO;
		}
		if(serverVersion!=null){
			this.version = Version.parse(serverVersion);
		}
	}

	@Override
	public ServiceEndpoint getServer() {
		return server;
	}

	@Override
	public Version getServerVersion() {
		if(this.version!=null) {
			return this.version;
		}
		return Version.ZERO;
	}

}
