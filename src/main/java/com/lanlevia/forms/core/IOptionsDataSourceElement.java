/*
 * Options provider that also names its value field, display field and list reference, and resolves
 * that reference per response.
 */
package com.lanlevia.forms.core;

public interface IOptionsDataSourceElement extends IAnswerOptions
{
	public String getValueField();

	public String getDisplayField();
	
	public String getListReference();
	
	public String getActualListReference(ElementResponse response);
}
