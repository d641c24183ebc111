/*
 * Callback that tests a value and returns whether it passes.
 */
package com.lanlevia.forms.core;

public interface IEvaluationListener 
{
	boolean evaluate(Object value);
}
