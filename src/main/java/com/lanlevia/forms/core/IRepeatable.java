/*
 * Section element that can repeat. It has minimum and maximum counts, a list mapping source, flags
 * that disable adding or deleting repeats, and an attached RepeatableGroupEditor. Each property is
 * read and written through a paired getter and setter.
 */
package com.lanlevia.forms.core;

public interface IRepeatable extends ISectionElement
{	
	public int getMax();

	public int getMin();
	
	public String getListMappingSource();

	public void setMax(int max);

	public void setMin(int min);

	public void setListMappingSource(String value);

	public boolean isAddDisabled();

	public boolean isDeleteDisabled();

	public void setAddDisabled(boolean addDisabled);

	public void setDeleteDisabled(boolean deleteDisabled);
	
	public void setGroupEditor(RepeatableGroupEditor groupEditor);
	
	public RepeatableGroupEditor getGroupEditor();
}
