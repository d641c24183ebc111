/*
 * Names the four kinds of form response cache; FormResponseCacheManager switches on each of them.
 */
package com.lanlevia.forms.core.ui;

public enum FormResponseCacheType {
    FORM,
    FOLIO,
    ADD_TASK,
    FOLLOW_UP
}
