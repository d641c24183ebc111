/*
 * Implements a strict greater-than test against the condition's configured value for date-time,
 * numeric and string answers. Each variant returns false instead of throwing when the current
 * value has the wrong type, a conversion fails or a converted value is null.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.MutableHolder;

import java.util.Calendar;

/**
 * Condition stating that the current response must be greater than the condition's value.
 * 
 * e.g. 5 (current) GT 0 (input) = true
 *      5 (current) GT 10 (input) = false
 */
public class GreaterThanCondition extends Condition {

    @Override
    protected boolean evaluateDateTime(Object current) {
        if (!(current instanceof Calendar))
            return false;

        Calendar currentDate = (Calendar) current;

        MutableHolder<Calendar> inputDate = new MutableHolder<Calendar>();
        // The configured value is converted to a Calendar; failure means false.
        if (!ConditionHelper.tryConvertToCalendar(getValue(), inputDate))
            return false;

        if (inputDate.isNull()) return false;

        // Strict comparison, so equal instants give false.
        return currentDate.compareTo(inputDate.getValue()) > 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean evaluateNumeric(Object current) {
        MutableHolder<Double> currentNumber = new MutableHolder<Double>();
        MutableHolder<Double> inputNumber = new MutableHolder<Double>();

        // Raw casts let the typed holders pass through the helper's signature.
        if (!ConditionHelper.tryConvertToNumeric(current, getValue(), (MutableHolder) currentNumber, (MutableHolder) inputNumber))
            return false;

        if (currentNumber.isNull()) return false;
        if (inputNumber.isNull()) return false;

        // E.g. 5.0 > 0.0 is true, but 5.0 against 5.0 is false.
        return currentNumber.getValue() > inputNumber.getValue();
    }

    @Override
    protected boolean evaluateString(Object current) {
        // A lexicographic, case-sensitive comparison: "b" against "a" is true, but "10" against
        // "9" is false because '1' sorts before '9'.
        return this.convertToString(current).compareTo(getValue()) > 0;
    }
}
