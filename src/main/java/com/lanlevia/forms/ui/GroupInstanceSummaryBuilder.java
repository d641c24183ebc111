/*
 * Collects up to a given number of visible element responses from a group instance by stepping a
 * Navigator forward, with this object passed in as its fill view. build sets the cap and a fresh
 * list, then loops until the navigator stops, the cap is reached, or the newest response meets the
 * early-stop condition. tryRender is where responses are added, and the list field holds a list
 * only while build runs.
 */
package com.lanlevia.forms.ui;

import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.IFormFillView;
import com.lanlevia.forms.core.NavigationDirection;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.core.Position;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class GroupInstanceSummaryBuilder implements IFormFillView {

    /**
     * Cap set by each build call and checked again in tryRender.
     */
    private int noOfResponses;
    private List<ElementResponse> responses;

    public List<ElementResponse> build(GroupInstanceResponse gir, int noOfResponses) {

        this.noOfResponses = noOfResponses;
        responses = new ArrayList<ElementResponse>(noOfResponses);

        IElementContainer container = (IElementContainer) gir.getElement();
        Navigator navigator = new Navigator(container, gir.getQuestions(), this);

        ElementResponse lastElementResponse = null;

        // forward is evaluated before the size check, so the loop takes one navigation step even
        // when the list is already full.
        while (navigator.forward() && responses.size() < noOfResponses) {

            lastElementResponse = responses.size() > 0
                ? responses.get(responses.size() - 1)
                : null;

            // Stops early once the newest collected element has conditions and no answer value,
            // yet reports no unanswered condition. Nothing after it is summarised.
            if (lastElementResponse != null
                && lastElementResponse.getElement().hasConditions()
                && !lastElementResponse.getAnswer().getHasValue()
                && !lastElementResponse.getElement().hasUnansweredCondition())
                break;
        }

        // The field is cleared, so the returned list is no longer reachable through this builder,
        // and the next build starts a new list.
        List<ElementResponse> buildResponses = responses;
        responses = null;

        return buildResponses;
    }

    @Override
    public List<ElementResponse> getResponses() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean tryRender(ElementResponse element) {
        // Hidden elements are skipped and not counted. The result is true while room remains; with
        // a cap of 3 and two collected, adding a visible third gives size 3 and returns false.
        if (responses.size() >= noOfResponses)
            return false;

        if (!element.getElement().isHidden())
            responses.add(element);

        return responses.size() < noOfResponses;
    }

    @Override
    public void render(List<ElementResponse> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void display(EnumSet<Position> fillerReference) { }

    @Override
    public void clear(NavigationDirection direction) {
        // Clearing is allowed only for forward movement, matching how build moves through the
        // container.
        if (direction == NavigationDirection.Back)
            throw new UnsupportedOperationException("You cannot go back.");
    }
}
