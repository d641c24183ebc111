/*
 * Receives response events when navigation starts, moves, finishes or is cancelled.
 */
package com.lanlevia.forms.core;

public interface INavigationListener {

	void start(ResponseEvent responseEvent);
	
	void navigated(ResponseEvent responseEvent);
	
	void finish(ResponseEvent responseEvent);
	
	void cancel(ResponseEvent responseEvent);
	
}
