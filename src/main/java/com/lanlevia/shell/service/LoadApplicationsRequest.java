/*
 * Asks for the applications shown on one screen type; the work type guid is used only by the visit
 * query and stays null with the one-argument constructor.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.shell.ApplicationType;

import java.util.UUID;

public class LoadApplicationsRequest extends Request {
	private final ApplicationType type;
	private final UUID workTypeGuid;

	public LoadApplicationsRequest(ApplicationType type) {
		this.type = type;
		this.workTypeGuid = null;
	}

	public LoadApplicationsRequest(ApplicationType type, UUID workTypeGuid) {
		this.type = type;
		this.workTypeGuid = workTypeGuid;
	}

	public ApplicationType getType() {
		return type;
	}

	public UUID getWorkTypeGuid() {
		return workTypeGuid;
	}
}
