/*
 * Checks which condition SnippetConditionEvaluator returns for a value: each test builds
 * conditions with the helper, passes them in a set order, and asserts the exact instance returned,
 * or null when none applies. The cases cover decimal numbers, dates, case-insensitive text, and
 * null conditions, inputs or lists.
 */
package com.lanlevia.common.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class SnippetConditionEvaluatorTest {

    /**
     * The type is stored as the constant's ordinal, so the evaluator receives it as the constant's
     * position in OperationType.
     */
    private static SnippetCondition condition(OperationType type, String value) {
        SnippetCondition condition = new SnippetCondition();
        condition.setType(type.ordinal());
        condition.setConditionalValue(value);
        return condition;
    }

    @Test
    public void theLastMatchingConditionDecidesHowASnippetShows() {
        SnippetCondition high = condition(OperationType.GreaterThan, "9");
        SnippetCondition exact = condition(OperationType.Equal, "10");
        SnippetCondition low = condition(OperationType.LessThan, "5");

        // For "10", both high (10 > 9) and exact match, and the later one, exact, is returned.
        // "12.5" matches only high, so decimals are compared as numbers. "-1" matches only low.
        // "7" matches none, which gives null.
        assertSame(exact, SnippetConditionEvaluator.evaluate(Arrays.asList(high, exact, low), "10"));
        assertSame(high, SnippetConditionEvaluator.evaluate(Arrays.asList(high, exact, low), "12.5"));
        assertSame(low, SnippetConditionEvaluator.evaluate(Arrays.asList(high, exact, low), "-1"));
        assertNull(SnippetConditionEvaluator.evaluate(Arrays.asList(high, exact, low), "7"));
    }

    @Test
    public void datesCompareAsDatesAndTextIgnoringCase() {
        // 2024-02-28 falls before the bound, so the condition matches; 2024-03-02 falls after it,
        // so nothing is returned.
        SnippetCondition before = condition(OperationType.LessThan, "2024-03-01");
        assertSame(before, SnippetConditionEvaluator.evaluate(Collections.singletonList(before), "2024-02-28"));
        assertNull(SnippetConditionEvaluator.evaluate(Collections.singletonList(before), "2024-03-02"));

        SnippetCondition urgent = condition(OperationType.Equal, "URGENT");
        SnippetCondition notUrgent = condition(OperationType.NotEqual, "urgent");
        // "Urgent" equals "URGENT" when case is ignored, and NotEqual to "urgent" fails for the
        // same reason, so only urgent applies; "Routine" satisfies only notUrgent.
        assertSame(urgent, SnippetConditionEvaluator.evaluate(Arrays.asList(notUrgent, urgent), "Urgent"));
        assertSame(notUrgent, SnippetConditionEvaluator.evaluate(Arrays.asList(notUrgent, urgent), "Routine"));
    }

    @Test
    public void missingValuesMatchNothing() {
        // A null conditional value fails even NotEqual, which any other value would satisfy.
        SnippetCondition noValue = condition(OperationType.NotEqual, null);
        assertNull(SnippetConditionEvaluator.evaluate(Collections.singletonList(noValue), "x"));
        assertNull(SnippetConditionEvaluator.evaluate(Collections.singletonList(condition(OperationType.Equal, "x")), null));
        assertNull(SnippetConditionEvaluator.evaluate(null, "x"));
    }
}
