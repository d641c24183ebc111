/*
 * Says whether a list reference names a list directly or names an element whose answer supplies
 * it.
 */
package com.lanlevia.forms.core;

public enum ListReferenceType {
    List, Element
}
