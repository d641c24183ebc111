/*
 * Exposes the list of AnswerOption choices an element offers.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

public interface IAnswerOptions
{
	ArrayList<AnswerOption> getOptions();
	
}
