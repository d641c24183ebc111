package com.lanlevia.core.service;

/**
 * Has no fields; the outcome is read from the callback's error argument.
 */
public class SaveBreadcrumbResponse extends Response {
	// Place holder class: no data to return.
}
