/*
 * A RepeatableGroup that also implements IConditional, which Navigator checks when it skips or
 * counts conditional containers.
 */
package com.lanlevia.forms.core;

public class RepeatableConditionalGroup extends RepeatableGroup implements IConditional {
}
