/*
 * Stores a signature as a line collection and converts it to and from XML through LineXml. Its
 * summary text only states that an answer was provided.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.common.service.LineXml;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.imaging.LineCollection;

public class SignatureAnswer extends Answer implements ISummaryAnswer {
	
	@Override
	public String getAsString(){	
		// A value that is not a line collection is cleared as a side effect, and null is returned.
		if (!(getValue() instanceof LineCollection)) {
			setValue(null);
			return null;
		}
		
		return LineXml.toXml((LineCollection)getValue());
	}
	@Override
	public String getAsText(){
		if(getValue() == null || !(getValue() instanceof LineCollection))
			return null;
		else
			return SettingsHolder.getSettings().getString(R.string.form_summary_answer_provided);
	}
	@Override
	public void setAsString(String value){
		// Text not starting with an XML declaration is ignored; a null argument throws.
		if(value.startsWith("<?xml version="))
			setValue(LineXml.parseLines(value));
	}
}
