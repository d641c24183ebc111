/*
 * Contract for an answer value that can hold nested answers and converts to and from strings. It
 * can also notify change listeners, track dirtiness, and copy itself to another answer.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.FilterPredicate;

public interface IAnswer extends Iterable<IAnswer> {

	Object getValue();
	
	IAnswer add();
	
	boolean getHasValue();
	
	boolean remove(IAnswer answer);
	
	boolean isDirty();
	
	void resetDirty();
	
	void addChangeListener(IAnswerChangedListener listener);
	
	void removeChangeListener(IAnswerChangedListener listener);

	void mapInValue(String value);

	void copyTo(IAnswer targetAnswer);

	void clear();

	String getAsString();

	void setAsString(String value);

	IAnswer find(FilterPredicate<IAnswer> predicate);

	String getDisplayValue();

	void setValue(Object value);
}
