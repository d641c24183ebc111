/*
 * Checks that a score element's value is worked out from the other answers when it is asked, and
 * that it follows those answers when they change later. Answers are set through
 * FormResponse.answerQuestion and setAsString, and the score is read from the same response object
 * without being asked again. A score whose expression cannot be calculated yields the shared
 * ErrorValue instance.
 */
package com.lanlevia.forms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: a score is calculated from an expression over other answers and follows their changes. */
@RunWith(RobolectricTestRunner.class)
public class ScoringTest {
    private Form form;
    private FormResponse response;

    @Before
    public void start() {
        FormsTestSupport.setUp();
        form = FormsTestSupport.parse("scoring.xml");
        response = new FormResponse(form);
    }

    private ElementResponse answer(String reference, String value) {
        // answerQuestion returns the response for that element, and setAsString then sets the
        // answer from text.
        ElementResponse r = response.answerQuestion(FormsTestSupport.find(form, reference));
        r.getAnswer().setAsString(value);
        return r;
    }

    @Test
    public void scoresAndRescoresWhenAnAnswerChanges() {
        answer("A", "3");
        answer("B", "High");
        ElementResponse total = response.answerQuestion(FormsTestSupport.find(form, "TOTAL"));
        // With A at 3 and B at High the total is 11, compared as a Double within a small
        // tolerance.
        assertEquals(11.0, ((Double) total.getAnswer().getValue()), 0.0001);

        answer("A", "4");
        // Raising A by 1 raises the total by 2 (11 to 13), so the total object first read above
        // follows the change without being asked again.
        assertEquals(13.0, ((Double) total.getAnswer().getValue()), 0.0001);

        answer("B", "Low");
        // Switching B from High to Low drops the total by 4 (13 to 9).
        assertEquals(9.0, ((Double) total.getAnswer().getValue()), 0.0001);
    }

    @Test
    public void aScoreThatCannotBeCalculatedIsAnErrorValue() {
        answer("A", "3");
        ElementResponse broken = response.answerQuestion(FormsTestSupport.find(form, "BROKEN"));
        // ErrorValue is a single instance, so assertSame is enough.
        assertSame(ErrorValue.getInstance(), broken.getAnswer().getValue());
    }
}
