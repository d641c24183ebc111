/*
 * Element subtype that adds no members of its own.
 */
package com.lanlevia.forms.core;

public class HiddenElement extends Element
{
}
