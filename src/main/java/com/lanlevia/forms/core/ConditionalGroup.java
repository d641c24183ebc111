/*
 * Section that only tags itself as IConditional; it adds no members.
 */
package com.lanlevia.forms.core;

public class ConditionalGroup extends Section implements IConditional { //marker only
	
}
