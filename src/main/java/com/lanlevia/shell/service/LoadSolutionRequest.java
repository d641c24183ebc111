/*
 * Names a solution by its own guid or by a work type guid; both start null and the handler prefers
 * the work type guid.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Request;

import java.util.UUID;

public class LoadSolutionRequest extends Request {
	private UUID solutionGuid;
	private UUID worktypeGuid;

	public UUID getSolutionGuid() {
		return solutionGuid;
	}
	public UUID getWorktypeGuid() {
		return worktypeGuid;
	}
	public void setSolutionGuid(UUID solutionGuid) {
		this.solutionGuid = solutionGuid;
	}
	public void setWorktypeGuid(UUID worktypeGuid) {
		this.worktypeGuid = worktypeGuid;
	}
}
