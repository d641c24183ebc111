/*
 * Empty abstract type; RepeatableGroup stores an instance as its group editor.
 */
package com.lanlevia.forms.core;

public abstract class RepeatableGroupEditor {
}
