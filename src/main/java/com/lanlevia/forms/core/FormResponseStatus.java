/*
 * Response lifecycle states; FormResponse starts InProgress and becomes read-only at Submitted.
 */
package com.lanlevia.forms.core;

public enum FormResponseStatus {
	New,
	InProgress,
	Completed,
	Submitted
	
}
