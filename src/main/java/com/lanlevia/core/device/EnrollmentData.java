/*
 * Immutable, serializable bundle of enrollment settings: fields are final and set once in the
 * constructor. The two Date objects are kept and returned as the same instances, so changes made
 * to them through a getter also show up here.
 */
package com.lanlevia.core.device;

import java.io.Serializable;
import java.util.Date;

public class EnrollmentData implements Serializable {

	private final String token;
	private final String serverUrl;
	private final Date issueDate;
	private final Date expiryDate;
	private final String username;
	private final String secret;
	private final int retryCount;
	private final int timeout;
    private final int port;
	
	/**
	 * port comes before retryCount and timeout in the parameter list, which differs from the field
	 * order, so check argument order at call sites.
	 */
	public EnrollmentData(String token, String serverUrl, Date issueDate, Date expiryDate, String username, String secret, int port, int retryCount, int timeout) {
		this.token = token;
		this.serverUrl = serverUrl;
		this.issueDate = issueDate;
		this.expiryDate = expiryDate;
		this.username = username;	
		this.secret = secret;
		this.retryCount = retryCount;
		this.timeout = timeout;
        this.port = port;
	}
	
	public String getToken() {
		return token;
	}

	public Date getIssueDate() {
		return issueDate;
	}
	
	public Date getExpiryDate() {
		return expiryDate;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	public int getRetryCount() {
		return retryCount;
	}
	
	public String getServerUrl() {
		return serverUrl;
	}
	
	public String getSecret() {
		return secret;
	}

	public String getUsername() {
		return username;
	}

	public int getPort() { return port; }
}
