/*
 * Names the four states of a form response, declared from New to Submitted.
 */
package com.lanlevia.forms;

public enum ResponseStatus {
	New,
	InProgress,
	Completed,
	Submitted;
}
