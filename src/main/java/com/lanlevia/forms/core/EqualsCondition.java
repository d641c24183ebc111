/*
 * Equality condition: compares a response value with the condition's configured value as a date, a
 * number or a string. It returns false when either side cannot be converted.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.MutableHolder;

import java.util.Calendar;

public class EqualsCondition extends Condition {
    @Override
    protected boolean evaluateDateTime(Object value) {
        if (!(value instanceof Calendar)) {
            return false;
        }

        Calendar lhs = (Calendar)value;
        MutableHolder<Calendar> rhs = new MutableHolder<>();
        if (!ConditionHelper.tryConvertToCalendar(getValue(), rhs)) {
            return false;
        }

        boolean result;
        // A conversion that succeeds but yields null never matches.
        if (rhs.isNull()) {
            result = false;
        } else {
            result = lhs.equals(rhs.getValue());
        }

        return result;
    }

    @Override
    protected boolean evaluateNumeric(Object value) {
        MutableHolder<Double> lhs = new MutableHolder<>();
        MutableHolder<Double> rhs = new MutableHolder<>();
        if (!ConditionHelper.tryConvertToNumeric(value, getValue(),lhs, rhs)) {
            return false;
        }

        // Compares as Double, so 2 and 2.0 match once converted.
        return lhs.getValue().equals(rhs.getValue());
    }

    @Override
    protected boolean evaluateString(Object value) {
        String lhs = convertToString(value);
        // The comparison is exact and case-sensitive.
        return lhs.equals(getValue());
    }
}
