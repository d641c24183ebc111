/*
 * Exposes the AnswerOption entries currently selected in an answer.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

public interface ISelectedAnswerOptions
{
	ArrayList<AnswerOption> getSelectedOptions();
}
