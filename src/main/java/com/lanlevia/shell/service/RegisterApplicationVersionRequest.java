/*
 * Carries the application version string to register, stored as given and possibly null.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

public class RegisterApplicationVersionRequest extends Request {
	private String version;
	
	public RegisterApplicationVersionRequest(String version) {
		this.version = version;
	}
	
	public String getVersion() {
		return version;
	}
}
