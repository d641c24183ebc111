/*
 * Exercises Validation.validate over a FormResponse. The list it returns holds the failing
 * responses in form order, and each carries its messages. branching.xml covers mandatory, range
 * and mask errors, and a question the branch jumps over is not checked. elements.xml, with a
 * Context registered in the default ServiceLocator, covers a date maximum given as day-month-year
 * and as a weekday name.
 */
package com.lanlevia.forms.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlevia.R;
import com.lanlevia.core.DateUtils;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import di.ServiceLocator;

/** Job: answers are validated on the reachable path and the errors are reported on their responses. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {
    private Form form;
    private FormResponse response;

    @Before
    public void start() {
        FormsTestSupport.setUp();
        // Fresh form and response for every test; dayWithMaximum replaces both for the date tests.
        form = FormsTestSupport.parse("branching.xml");
        response = new FormResponse(form);
    }

    private void answer(String reference, String value) {
        // answerQuestion marks the element as asked and setAsString sets its answer from text.
        response.answerQuestion(FormsTestSupport.find(form, reference)).getAnswer().setAsString(value);
    }

    private static String reference(ElementResponse r) {
        return r.getElement().getIdentity().getReference();
    }

    @Test
    public void reportsMissingOutOfRangeAndMaskErrors() {
        answer("Q1", "stay");
        answer("Q3", "abc");
        // Q2 is mandatory and unanswered, and "abc" breaks Q3's mask, so there are two failures,
        // in form order.
        List<ElementResponse> failures = Validation.validate(response);
        assertEquals(2, failures.size());
        assertEquals("Q2", reference(failures.get(0)));
        // The mandatory message is the app's string resource, resolved through Robolectric.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.forms_core_validation_mandatory_message),
                failures.get(0).getMessages().get(0));
        assertEquals("Q3", reference(failures.get(1)));
        assertTrue(failures.get(1).getMessages().get(0).contains("ABC"));

        // 11 is over Q2's range and its message names the bound 10, while "ABC" now satisfies Q3's
        // mask.
        answer("Q2", "11");
        answer("Q3", "ABC");
        failures = Validation.validate(response);
        assertEquals(1, failures.size());
        assertTrue(failures.get(0).getMessages().get(0).contains("10"));

        answer("Q2", "7");
        // 7 is inside the range, so nothing fails.
        assertTrue(Validation.validate(response).isEmpty());
    }

    @Test
    public void aQuestionThatTheBranchSkipsIsNotValidated() {
        answer("Q1", "skip");
        answer("Q3", "ABC");
        // Q2 is mandatory and unanswered, but the answer to Q1 jumps over it
        assertTrue(Validation.validate(response).isEmpty());
    }

    private void dayWithMaximum(String maxDate) {
        // The message for a broken date bound is read through the app's Context, as registered at start.
        ServiceLocator.getDefault().registerInstance(Context.class, RuntimeEnvironment.getApplication());
        form = FormsTestSupport.parse("elements.xml");
        response = new FormResponse(form);
        ((DateTimeElement) FormsTestSupport.find(form, "DAY")).setMaxDate(maxDate);
    }

    @Test
    public void aDateAfterADayMonthYearMaximumIsReported() {
        // As the test name says, "150324" reads as day 15, month 03, year 24.
        dayWithMaximum("150324");
        // The 20th is after the maximum, so there is one failure.
        answer("DAY", "2024-03-20");
        assertEquals(1, Validation.validate(response).size());
        // The 15th itself passes, so the maximum is inclusive.
        answer("DAY", "2024-03-15");
        assertTrue(Validation.validate(response).isEmpty());
    }

    @Test
    public void aWeekdayMaximumIsTheComingDayOfThatName() {
        Calendar coming = Calendar.getInstance();
        // Two days from today, using the default time zone's calendar.
        coming.add(Calendar.DATE, 2);
        // Formatted as a short English day name, which becomes the maximum.
        dayWithMaximum(new SimpleDateFormat("EEE", Locale.ENGLISH).format(coming.getTime()));
        answer("DAY", DateUtils.formatIsoDate(coming.getTime()));
        // The coming day with that name is exactly two days ahead, and an answer on it passes.
        assertTrue(Validation.validate(response).isEmpty());
        coming.add(Calendar.DATE, 1);
        answer("DAY", DateUtils.formatIsoDate(coming.getTime()));
        // One day later is past that coming day, so it fails.
        assertEquals(1, Validation.validate(response).size());
    }
}
