/*
 * Describes how an element names its list: reference, type, prefix and suffix, plus the actual
 * reference for a response.
 */
package com.lanlevia.forms.core;

public interface IListReference {
	String getListReference();
	String getActualListReference(ElementResponse response);
	ListReferenceType getListReferenceType();
	String getListReferencePrefix();
	String getListReferenceSuffix();
}
