/*
 * Callback notified when the question text of a response changes.
 */
package com.lanlevia.forms.core;

public interface IQuestionChangedListener
{
	void questionTextChanged(ElementResponse elementResponse);
}
