/*
 * Answer contract that gives a text form; ListAnswer prefers the option text over the answer code.
 */
package com.lanlevia.forms.core;

public interface ISummaryAnswer {
	String getAsText();
}
