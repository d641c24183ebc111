/*
 * Callback that receives the new answer after an answer changes.
 */
package com.lanlevia.forms.core;

public interface IAnswerChangedListener
{
	void changed(IAnswer newAnswer);
}
