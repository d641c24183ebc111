/*
 * Answer contract that exposes its value as a double.
 */
package com.lanlevia.forms.core;

public interface IDurationAnswer
{
	double getAsDouble();
}
