/*
 * Answer contract that exposes its value as an array of boxed Double scores.
 */
package com.lanlevia.forms.core;

public interface IScoreArrayAnswer
{
	Double[] getAsDoubles();
}
