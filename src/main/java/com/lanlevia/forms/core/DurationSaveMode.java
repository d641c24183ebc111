package com.lanlevia.forms.core;

/**
 * Unit in which a duration answer's number is stored.
 */
public enum DurationSaveMode {
	/* The stored value is a number of minutes. */
	Minutes,
	/* The stored value is a number of days. */
	Days
}
