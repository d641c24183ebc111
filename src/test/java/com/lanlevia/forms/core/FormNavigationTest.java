/*
 * Drives a Navigator over branching.xml with a view that fits one element per page, so each
 * forward or back moves exactly one question. The test reads the current page and the Start/End
 * position flags from the view, sets answers on the current responses, and checks that the
 * conditions on an answer decide the next page. It also checks that back retraces the path
 * actually taken and that asking is recorded in the FormResponse.
 */
package com.lanlevia.forms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/** Job: a form is filled page by page through the Navigator, forward and back, with branching. */
@RunWith(RobolectricTestRunner.class)
public class FormNavigationTest {

    /** A view with room for one element a page, as a small screen would give. */
    static class OnePerPageView implements IFormFillView {
        /**
         * The page currently shown; getResponses hands out this same list, so the navigator sees
         * the live page.
         */
        final List<ElementResponse> page = new ArrayList<>();
        /**
         * Holds the flags from the latest display call, and stays null until the navigator calls
         * display.
         */
        EnumSet<Position> position;

        @Override public void clear(NavigationDirection direction) { page.clear(); }
        @Override public void display(EnumSet<Position> locations) { position = locations; }
        @Override public List<ElementResponse> getResponses() { return page; }
        @Override public void render(List<ElementResponse> responses) {
            page.clear();
            // A null list is treated as an empty page.
            if (responses != null) page.addAll(responses);
        }
        @Override public boolean tryRender(ElementResponse response) {
            // Refusing a second response forces the navigator to close the page after one element.
            if (!page.isEmpty()) return false;
            page.add(response);
            return true;
        }
    }

    private FormResponse response;
    private Navigator navigator;
    private OnePerPageView view;

    @Before
    public void start() {
        FormsTestSupport.setUp();
        Form form = FormsTestSupport.parse("branching.xml");
        response = new FormResponse(form);
        view = new OnePerPageView();
        // The navigator walks the response's question list and renders through the shared view.
        navigator = new Navigator(form, response.getQuestions(), view);
    }

    private String currentReference() {
        // With one element a page, the first response is the only one on the page.
        return navigator.getCurrentResponses().get(0).getElement().getIdentity().getReference();
    }

    @Test
    public void walksEveryPageInOrderWhenNoConditionFires() {
        // The first forward moves from before the start onto Q1 and reports true.
        assertTrue(navigator.forward());
        assertEquals("Q1", currentReference());
        assertTrue(view.position.contains(Position.Start));
        // Any answer other than the one that fires Q1's jump, here "stay", keeps the natural
        // order.
        navigator.getCurrentResponses().get(0).getAnswer().setValue("stay");
        navigator.forward();
        assertEquals("Q2", currentReference());
        navigator.forward();
        assertEquals("Q3", currentReference());
        assertTrue(view.position.contains(Position.End));
        // Moving forward past the last page returns false and leaves the navigator at end of file.
        assertFalse(navigator.forward());
        assertTrue(navigator.isEof());
    }

    @Test
    public void aMatchingConditionJumpsAndGoingBackUndoesTheJump() {
        navigator.forward();
        ElementResponse q1 = navigator.getCurrentResponses().get(0);
        // "skip" fires Q1's condition, so the next forward lands on Q3.
        q1.getAnswer().setValue("skip");
        navigator.forward();
        assertEquals("Q3", currentReference());

        // Back follows the path taken, so it returns from Q3 to Q1 and not to the skipped Q2.
        assertTrue(navigator.back());
        assertEquals("Q1", currentReference());
        // the skipped page was never asked
        for (ElementResponse asked : response.getAskedQuestions()) {
            assertFalse("Q2".equals(asked.getElement().getIdentity().getReference()));
        }

        // The changed answer is evaluated again on the next forward, so the jump is undone.
        q1.getAnswer().setValue("stay");
        navigator.forward();
        assertEquals("Q2", currentReference());
    }

    @Test
    public void endOfGroupJumpsToTheFirstElementAfterTheSection() {
        Form form = FormsTestSupport.parse("end_of_group.xml");
        // Builds a fresh navigator over a new response, sharing the same view.
        navigator = new Navigator(form, new FormResponse(form).getQuestions(), view);
        navigator.forward();
        // Accepts both layouts: if the section shows as a page of its own, one more forward
        // reaches A.
        if ("S".equals(currentReference())) {
            navigator.forward();
        }
        assertEquals("A", currentReference());
        // This answer fires A's end-of-group condition, so the next page is C, the first element
        // after the section.
        navigator.getCurrentResponses().get(0).getAnswer().setValue("out");
        navigator.forward();
        assertEquals("C", currentReference());
    }

    @Test
    public void backFromTheFirstPageReturnsToTheStart() {
        navigator.forward();
        // Back from the first page returns false and reports begin of file instead of moving.
        assertFalse(navigator.back());
        assertTrue(navigator.isBof());
    }
}
