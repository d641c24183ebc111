/*
 * Loads options into an element and resolves one stored value to an AnswerOption.
 */
package com.lanlevia.forms.core;

public interface IOptionsDatasource
{
	void load(IOptionsDataSourceElement element);

	AnswerOption getAnswerOption(IOptionsDataSourceElement element, String value, ElementResponse response);
}
