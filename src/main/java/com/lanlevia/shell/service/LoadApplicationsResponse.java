/*
 * Returns the applications, in name order, that kept at least one action; the list is stored as
 * given.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.shell.Application;

import java.util.List;

public class LoadApplicationsResponse extends Response {
	private List<Application> applications;

	public LoadApplicationsResponse(List<Application> applications) {
		this.applications = applications;
	}

	public List<Application> getApplications() { return applications; }
}
