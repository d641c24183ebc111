package com.lanlevia.client;

import com.lanlevia.core.Version;

public class ClientStateStore implements ClientContext {

	private ServiceEndpoint activation;
	private Version version;
	
	@Override
	public void setServer(ServiceEndpoint activation) {
		this.activation = activation;
	}

	/**
	 * Keeps the server's version, the value the client context calls its session cookie.
	 */
	@Override
	public void setSessionCookie(String serverVersion) {
		// The version starts at ZERO on the first call. A null serverVersion keeps the current
		// value.
		if(this.version==null) {
			this.version = Version.ZERO;
		}
		if(serverVersion!=null){
			this.version = Version.parse(serverVersion);
		}
	}

	@Override
	public ServiceEndpoint getServer() {
		return activation;
	}

	@Override
	public Version getVersion() {
		if(this.version!=null) {
			return this.version;
		}
		// Never returns null; before any version is set this is ZERO.
		return Version.ZERO;
	}

}
