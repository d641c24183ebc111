/*
 * Holds the solution found by LoadSolutionRequestHandler; null means none was found or no guid was
 * given.
 */
package com.lanlevia.shell.service;

import com.lanlevia.core.service.Response;
import com.lanlevia.shell.data.SolutionData;

public class LoadSolutionResponse extends Response {

	private SolutionData solution;

	public SolutionData getSolution() {
		return solution;
	}

	public void setSolution(SolutionData solution) {
		this.solution = solution;
	}
}
