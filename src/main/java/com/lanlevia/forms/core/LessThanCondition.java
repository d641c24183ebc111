/*
 * Condition that holds when the input is strictly less than the condition value, with separate
 * date-time, numeric and string comparisons. A failed conversion or a null converted value yields
 * false rather than an error.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.MutableHolder;

import java.util.Calendar;

public class LessThanCondition extends Condition{

	@Override
	protected boolean evaluateDateTime(Object inputValue)
	{
		// Only Calendar inputs are compared; any other type gives false.
		if (!(inputValue instanceof Calendar))
		{
			return false;
		}

		Calendar inputDateTime = (Calendar)inputValue;
		
		MutableHolder<Calendar> conditionValue = new MutableHolder<Calendar>();
		
		if (!ConditionHelper.tryConvertToCalendar(getValue(), conditionValue))
		{
			return false;
		}
		
		if (conditionValue.isNull())
		{
			return false;
		}
		
		// Calendar compareTo compares instants, so an input equal to the condition time gives
		// false.
		return inputDateTime.compareTo(conditionValue.getValue()) < 0;
	}
	
	@Override
	protected boolean evaluateNumeric(Object inputValue)
	{
		MutableHolder<Double> numericQuestionAnswer = new MutableHolder<Double>();
		MutableHolder<Double> numericConditionValue = new MutableHolder<Double>();
		
		if (!ConditionHelper.tryConvertToNumeric(inputValue, getValue(), numericQuestionAnswer, numericConditionValue))
		{
			return false;
		}
		
		if (numericQuestionAnswer.isNull())
		{
			return false;
		}
		
		if (numericConditionValue.isNull())
		{
			return false;
		}
		
		// Strict comparison: an answer of 5 against a condition value of 5 is false.
		return numericQuestionAnswer.getValue() < numericConditionValue.getValue();
	}

	@Override
	protected boolean evaluateString(Object inputValue)
	{
		String questionAsString = convertToString(inputValue);

		// Strings compare lexicographically, so "10" is less than "9" because '1' sorts before
		// '9'.
		return questionAsString.compareTo(this.getValue()) < 0;
	}
}
