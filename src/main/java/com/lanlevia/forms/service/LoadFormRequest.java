/*
 * Picks a form by ID or by name; LoadFormRequestHandler uses the name only when the ID is below 1.
 */
package com.lanlevia.forms.service;

import com.lanlevia.core.service.Request;

public class LoadFormRequest extends Request {

	private int formId;
	private String formName;

	public LoadFormRequest(int formId, String formName) {
		this.formId = formId;
		this.formName = formName;
	}

	public int getFormId(){
		return formId;
	}
	
	public String getFormName(){
		return formName;
	}

	public LoadFormRequest(int formId){
	  this(formId, null);
	}
}
