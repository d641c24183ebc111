/*
 * Answer contract that exposes its value as a double; ListAnswer may return NaN.
 */
package com.lanlevia.forms.core;

public interface INumericAnswer
{
	double getAsDouble();
}
