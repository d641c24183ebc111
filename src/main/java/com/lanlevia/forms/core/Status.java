package com.lanlevia.forms.core;

/**
 * Three status values: Old, Published and Edited.
 */
public enum Status {
	Old, Published, Edited
}
