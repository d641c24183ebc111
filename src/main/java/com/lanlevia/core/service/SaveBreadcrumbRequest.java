package com.lanlevia.core.service;

import com.lanlevia.core.DateUtils;

import java.util.Date;

/**
 * Handy wrapper for saving breadcrumbs.  When constructed, the wrapper extends the given
 * String with a date stamp so that the developer only needs to supply the descriptive part of the
 * breadcrumb.
 *
 */
public class SaveBreadcrumbRequest extends Request {

	private String value;
	private boolean enabled;
	
	/**
	 * Leaves value null; only the enabled flag is set.
	 */
	public SaveBreadcrumbRequest(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * Prefixes the formatted current time, giving "<time> - value". Enabled stays false.
	 */
	public SaveBreadcrumbRequest(String value) {
		this.value = DateUtils.formatIsoDateTime(new Date()) + " - " + value;
	}

}
