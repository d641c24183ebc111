/*
 * Two read-only condition modes, with None at ordinal zero.
 */
package com.lanlevia.forms.core;

public enum ReadOnlyConditionalType {
    None, OnMapIn
}
