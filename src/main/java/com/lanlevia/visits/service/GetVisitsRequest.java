/*
 * Asks for the visits whose status displays as one given DisplayAs value.
 */
package com.lanlevia.visits.service;

import com.lanlevia.core.service.Request;
import com.lanlevia.visits.entities.DisplayAs;

public class GetVisitsRequest extends Request {
	private DisplayAs displayAs;

	public GetVisitsRequest(DisplayAs displayAs) {
		this.displayAs = displayAs;
	}

	public DisplayAs getDisplayAs() {
		return displayAs;
	}

	/**
	 * The hash comes from displayAs alone, so a null value makes this throw NullPointerException.
	 */
	@Override
	public int hashCode() {
		return displayAs.hashCode();
	}
}
