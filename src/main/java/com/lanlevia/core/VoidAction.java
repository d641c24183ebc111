/*
 * Argument-free action with no result, run by calling execute.
 */
package com.lanlevia.core;

public interface VoidAction {
	void execute();
}
