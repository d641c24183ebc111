/*
 * Lists three display groupings; Status stores one in its indexed column.
 */
package com.lanlevia.visits.entities;

public enum DisplayAs {
	New,
	Outstanding,
	History
}
