/*
 * Tests whether a value lies in an inclusive range. It does this by combining four sub-conditions:
 * greater-than or equal-to the lower bound taken from getValue, and less-than or equal-to the
 * upper bound. evaluate is overridden to delegate to those sub-conditions, so the typed hooks
 * below are never reached through it.
 */
package com.lanlevia.forms.core;

public class BetweenCondition extends Condition
{
	private String upperValue;
	
	private final Condition equalsLower = new EqualsCondition();
	private final Condition equalsUpper = new EqualsCondition();
	private final Condition greaterThan = new GreaterThanCondition();
	private final Condition lessThan = new LessThanCondition();
	
	@Override
	public boolean evaluate(Object value, TreatAs treatAs) {		
		
		// The bounds are copied into the sub-conditions on every call, so later setValue or
		// setUpperValue changes take effect. Example: lower "5", upper "10", value 10 gives
		// greaterThan true and lessThan false but equalsUpper true, so the result is true.
		greaterThan.setValue(this.getValue());
		equalsLower.setValue(this.getValue());
		lessThan.setValue(this.getUpperValue());
		equalsUpper.setValue(this.getUpperValue());

		return ((greaterThan.evaluate(value, treatAs) || (equalsLower.evaluate(value,treatAs))) && (lessThan.evaluate(value, treatAs) || (equalsUpper.evaluate(value,treatAs))));
	}

	@Override
	protected boolean evaluateDateTime(Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean evaluateNumeric(Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected boolean evaluateString(Object value) {
		throw new UnsupportedOperationException();
	}

	public String getUpperValue() {
		return upperValue;
	}

	public void setUpperValue(String upperValue) {
		this.upperValue = upperValue;
	}
}
