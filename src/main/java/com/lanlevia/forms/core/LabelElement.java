/*
 * InputElement subtype with no added members; it inherits the mandatory flag and the text
 * decoration.
 */
package com.lanlevia.forms.core;

public class LabelElement extends InputElement
{
}
