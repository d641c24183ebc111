/*
 * Element that can be flagged mandatory and decorates its question text for display. Multiselect
 * elements get a message from the settings appended, and mandatory ones get a trailing asterisk.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StringUtils;

public class InputElement extends Element {

	private boolean mandatory;
	
	public InputElement() {
		super();
	}
	 
	/**
	 * Order matters: the multiselect message comes before the asterisk. For example, a mandatory
	 * multiselect "Colour" becomes "Colour", then the message, then " *".
	 */
	private String buildQuestionText(String questionText)
	{		
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append(questionText);
		
		// For multiselect, we need to place a message on the question, so it is clear
		if (this instanceof MultiSelectElement)
		{
			stringBuilder.append(SettingsHolder.getSettings().getString(R.string.form_multiselect_message));
		}
		
		if (mandatory)
		{
			// Mark the question as mandatory
			stringBuilder.append(" *");
		}
		
		return stringBuilder.toString();
	}
	
	@Override
	public String getDisplayParameterisedQuestionText()
	{
		// Returns null rather than decorating an empty parameterised text, so no bare " *" is
		// produced here.
		return StringUtils.isEmpty(getParameterisedQuestionText()) ? null : buildQuestionText(getParameterisedQuestionText());
	}

	@Override
	public String getDisplayText()
	{
		// This method has no empty check, so an empty base text on a mandatory element becomes "
		// *".
		return buildQuestionText(super.getDisplayText());
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public void setMandatory(boolean mandatory) {
		this.mandatory = mandatory;
	}
}
