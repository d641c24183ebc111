/*
 * SnippetConditionEvaluator picks which SnippetCondition applies to a given string value. Each
 * condition compares the value with its own conditional value as dates first, then as numbers, and
 * falls back to a case-insensitive string comparison. The sign of that comparison is then tested
 * against the condition's operation type. One MutableHolder is shared across the loop, and every
 * match overwrites it.
 */
package com.lanlevia.common.ui;

import com.google.common.primitives.Doubles;
import com.lanlevia.core.DateUtils;
import com.lanlevia.core.MutableHolder;

import java.util.Calendar;
import java.util.List;

public class SnippetConditionEvaluator {
	/**
	 * Only the sign of compareResult matters. Any operation type without a case leaves the holder
	 * unchanged, so that condition never matches.
	 */
	private static void checkValue(SnippetCondition condition, int compareResult, MutableHolder<SnippetCondition> result) {
		boolean getIt = false;

		switch (condition.getOperationType()) {
		case Equal:
			getIt = compareResult == 0;
			break;
		case GreaterThan:
			getIt = compareResult > 0;
			break;
		case LessThan:
			getIt = compareResult < 0;
			break;
		case NotEqual:
			getIt = compareResult != 0;
			break;
		default:
			break;
		}
		if (getIt) {
			result.setValue(condition);
		}
	}

	// The last matching condition in the list wins.
	public static SnippetCondition evaluate(List<SnippetCondition> snippetConditions, String value) {
		// Null is also returned when conditions exist but none of them matches, because the holder
		// starts empty.
		if (snippetConditions == null || snippetConditions.isEmpty() || value == null) {
			return null;
		}
		MutableHolder<SnippetCondition> result = new MutableHolder<SnippetCondition>();
		for (int counter = 0; counter < snippetConditions.size(); counter++) {
			internalEvaluate(snippetConditions.get(counter), value, result);
		}
		return result.getValue();
	}

	private static void internalEvaluate(SnippetCondition snippetCondition, String value, MutableHolder<SnippetCondition> result) {
		final String conditionalValue = snippetCondition.getConditionalValue();
		// A condition with no conditional value is skipped and cannot match.
		if (conditionalValue == null) {
			return;
		}

		MutableHolder<Calendar> valueCalendarHolder = new MutableHolder<Calendar>();
		MutableHolder<Calendar> conditionCalendarHolder = new MutableHolder<Calendar>();
		// Both strings must parse as dates for a date comparison. If only one parses, evaluation
		// falls through to the numeric and then the string checks.
		if (DateUtils.tryParseAllFormats(value, valueCalendarHolder) && DateUtils.tryParseAllFormats(conditionalValue, conditionCalendarHolder)) {
			tryDateEvaluation(snippetCondition, valueCalendarHolder.getValue(), conditionCalendarHolder.getValue(), result);
			return;
		}

		// Guava's Doubles.tryParse returns null instead of throwing. Numeric comparison matters
		// here: "10" against "9" gives a positive result, whereas the string comparison would give
		// a negative one because '1' sorts before '9'.
		Double valueDouble = Doubles.tryParse(value);
		Double conditionDouble = Doubles.tryParse(conditionalValue);
		if (valueDouble != null && conditionDouble != null) {
			tryNumericEvaluation(snippetCondition, valueDouble, conditionDouble, result);
			return;
		}

		tryStringEvaluation(snippetCondition, value, result);
	}

	private static void tryDateEvaluation(SnippetCondition snippetCondition, Calendar valueCalendar, Calendar conditionCalendar,
			MutableHolder<SnippetCondition> result) {
		// The comparison is done on the Date instants, so fields such as the time zone are already
		// reflected in the point in time being compared.
		int compareResult = valueCalendar.getTime().compareTo(conditionCalendar.getTime());
		checkValue(snippetCondition, compareResult, result);
	}

	private static void tryNumericEvaluation(SnippetCondition snippetCondition, Double valueDouble, Double conditionDouble,
			MutableHolder<SnippetCondition> result) {
		int compareResult = valueDouble.compareTo(conditionDouble);
		checkValue(snippetCondition, compareResult, result);
	}

	private static void tryStringEvaluation(SnippetCondition snippetCondition, String value, MutableHolder<SnippetCondition> result) {
		// The comparison ignores case, so a value "abc" satisfies an Equal condition of "ABC".
		int compareResult = value.compareToIgnoreCase(snippetCondition.getConditionalValue());
		checkValue(snippetCondition, compareResult, result);
	}

}
