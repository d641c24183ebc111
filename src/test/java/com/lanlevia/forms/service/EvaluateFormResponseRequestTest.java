/*
 * Runs EvaluateFormResponseRequestHandler over rules.xml, backed by a ValidationRuleProcessor that
 * uses the full-form dependency resolver and the validation literal translator. Answers are set
 * through the FormResponse, and each call to failures builds a new request over it, so every check
 * sees the current answers. A broken expression rule is reported on the question that owns it,
 * with the rule's own message.
 */
package com.lanlevia.forms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormsTestSupport;
import com.lanlevia.forms.core.FullFormElementDependencyResolver;
import com.lanlevia.forms.core.validation.ValidationElementLiteralTranslator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job (validate and report): the form's expression rules are checked over other answers at submit. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateFormResponseRequestTest {
    private Form form;
    private FormResponse response;
    private EvaluateFormResponseRequestHandler handler;

    @Before
    public void start() {
        FormsTestSupport.setUp();
        form = FormsTestSupport.parse("rules.xml");
        response = new FormResponse(form);
        // The processor gets the resolver, which finds the elements an expression refers to, and
        // the translator, which turns their answers into literals.
        handler = new EvaluateFormResponseRequestHandler(
                new ValidationRuleProcessor(new FullFormElementDependencyResolver(), new ValidationElementLiteralTranslator()));
    }

    private void answer(String reference, String value) {
        response.answerQuestion(FormsTestSupport.find(form, reference)).getAnswer().setAsString(value);
    }

    private List<ElementResponse> failures() {
        // A new request on each call, so later answers are evaluated again rather than cached.
        return handler.handle(new EvaluateFormResponseRequest(response)).getFailedResponses();
    }

    @Test
    public void aBrokenRuleIsReportedOnItsQuestionWithTheRulesMessage() {
        answer("LOW", "5");
        // HIGH at 3 is below LOW at 5, which breaks the rule on HIGH.
        answer("HIGH", "3");
        List<ElementResponse> failed = failures();
        assertEquals(1, failed.size());
        // The failure is reported on HIGH, the element that owns the rule, and not on LOW.
        assertEquals("HIGH", failed.get(0).getElement().getIdentity().getReference());
        assertTrue(failed.get(0).getMessages().contains("The high reading must be above the low one"));

        answer("HIGH", "7");
        // 7 is above 5, so no response fails.
        assertTrue(failures().isEmpty());
    }
}
