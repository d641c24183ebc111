package com.lanlevia.forms.core;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;

/**
 * Walks a form page by page. Elements still to show sit on the forward stack with the next one on
 * top, and shown elements sit on back. Each forward() fills one page and pushes its responses onto
 * pages.
 */
public class Navigator {

    /**
     * The bottom entry is always the null pushed in the constructor, so a size of 1 means the
     * start of the form. A null above it marks the step past the last page.
     */
    private Stack<java.util.List<ElementResponse>> pages = new Stack<java.util.List<ElementResponse>>();
    /**
     * questions to move back to - stack is popped to move to questions in the previous page
     */
    private Stack<Element> back;
    /**
     * questions to move forwards to - stack is popped to move to questions in the next page
     */
    private Stack<Element> forward;
    private Hashtable<String, Element> referenceToElementMap;
    private java.util.List<INavigationListener> listeners;

    /**
     * Counts the conditional elements and containers that preprocessing skips. isEof subtracts it
     * from the top-level element count.
     */
    private int conditionalElementCount;
    private boolean containerProcessed;
    private java.util.List<ElementResponse> responses;

    private IElementContainer container;

    private IFormFillView view;

    public Navigator(IElementContainer container, java.util.List<ElementResponse> responses, IFormFillView view)
    {
        back = new Stack<Element>();
        forward = new Stack<Element>();
        referenceToElementMap = new Hashtable<String, Element>();
        listeners = new ArrayList<INavigationListener>();

        if(container == null)
            throw new IllegalArgumentException();

        if(responses == null)
            throw new IllegalArgumentException();

        if(view == null)
            throw new IllegalArgumentException();

        this.container = container;
        this.responses = responses;
        this.view = view;

        // This sentinel null gives getCurrentResponses something to peek at before the first page
        // exists.
        pages.push(null);
    }

    private boolean conditionalBranchToElement()
    {
        ElementResponse currentResponse = getCurrentResponses() == null ? null : getCurrentResponses().get(getCurrentResponses().size() - 1);
        if(currentResponse == null){
            return true;
        }

        // question has been answered so check conditions to see if it branches
        Condition c = ConditionEvaluator.evaluate(currentResponse.getAnswer(), currentResponse.getElement().getConditions(), currentResponse.getElement().getTreatAs());
        if(c == null){
            // no condition was fired so move onto the next question (forward.pop)
            return true;
        }

        // target could be a system target such as the end of the form or the end of the current group.
        if(c.getTargetReference().equals(SystemTarget.EndOfForm)){
            // Moves forward's elements onto back until the stack empties or a conditional group
            // not yet visited is reached.
            navigateForward(null);
        }

        if(c.getTargetReference().equals(SystemTarget.EndOfGroup)){
            boolean handled=false;

            // The next element becomes the first one met in forward that lies outside the answered
            // question's container. If there is none, this acts as end of form.
            for(Element e : forward){
                if(e.getContainer() != currentResponse.getElement().getContainer()){
                    navigateForward(e);
                    handled = true;
                    break;
                }
            }

            if(!handled) navigateForward(null);
        }

        // get the target element from the condition and check we have one
        Element next = c.getTargetElement();
        if(next == null){
            // no target element found, skip to the next question
            return true;
        }

        // is the next target question already in the forward stack then navigate to it
        if(forward.contains(next)){
            // if the parent is a section with a header in another container then make the section the target
            IElementContainer parent = next.getContainer();
            if(parent instanceof Section){
                Section section = (Section)parent;
                if(section.isDisplayHeader() && parent != currentResponse.getElement().getContainer()){
                    next = section;
                }
            }
            navigateForward(next);
            return true;
        }

        // if the target is a repeatable section then we add it to the stack and return
        if(next instanceof IRepeatable && next instanceof IConditional){
            forward.push(next);

            // we need to navigate forward here so the next question is set and will be skipped when we next hit forward!
            navigateForward(next);
            return true;
        }

        // push the elements of the target's parent onto the forward stack, in reverse order so the first is on top
        IElementContainer parent = next.getContainer();
        // index within the parent of the element on top of the forward stack, -1 if the stack is empty or it isn't in the parent
        int position = forward.size() == 0 ? -1 : parent.getElements().indexOf(forward.peek());
        // push everything when the position is -1, otherwise only the elements before that position
        int insertionIndex = position == -1 ? parent.getElements().size() : position;
        position = insertionIndex - 1;
        // Example: the parent has five elements and forward's top is at index 3. Indices 2, 1 and
        // 0 are pushed, so index 0 ends up on top.
        for(int i = position; i >= 0; i--){
            forward.push(parent.getElements().get(i));
        }

        // if the parent section was a conditional section then if it has a header element we should add it last so it will be navigated to first
        if(isConditionalSection(parent) && ((ConditionalGroup)parent).isDisplayHeader()){
            // Pushed after the elements so the header is on top and is shown before them.
            forward.push((Element)parent);
        }

        // navigate to the element
        navigateForward(next);

        return true;
    }

    /**
     * A page grows until the view reports that the next response no longer fits.
     */
    private boolean elementFitsOnPage(ElementResponse response)
    {
        return getView().tryRender(response);
    }

    /**
     * Gets all of the next elements from the forward stack.
     *
     * @return The next elements that should be displayed on the current page.
     */
    private java.util.List<ElementResponse> getNextElements() {
        // Stops at the first element that doesn't fit, which stays on forward for the next page.
        // It also stops right after an element with conditions, so its answer is evaluated before
        // the next page is built. An empty list means nothing fitted or nothing was left.
        java.util.List<ElementResponse> nextElements = new ArrayList<ElementResponse>();

        if(!conditionalBranchToElement()){
            return nextElements;
        }

        while (forward.size() != 0) {
            Element next = forward.peek();

            // Creates a response and appends it to responses if the element has none yet.
            ElementResponse nextResponse = get(responses, next);

            // if we hit a conditional section and we are not at the start of it then we need to jump over it.
            if (next.getContainer() instanceof IConditional && next.getContainer().getElements().indexOf(next) != 0 && !(back.contains(next.getContainer().getElements().get(0)))) {
                forward.pop();
                continue;
            }

            if (!elementFitsOnPage(nextResponse))
                break;

            // An element moves to back only once it is known to fit.
            back.push(forward.pop());

            nextElements.add(nextResponse);

            if (next.hasConditions()){
                // resolve the condition targets and end the page on this element
                resolve(next);
                break;
            }

        }

        return nextElements;
    }

    /**
     * Returns false at the start of the form. Otherwise it clears the asked flag on the page being
     * left and pops that page. It then runs conditionChange on the page's responses, re-renders
     * the page now on top and rewinds the stacks to match.
     */
    private boolean internalBack() {
        if (isBof())
            return false;

        // unanswer current page
        setCurrentResponsesToNotAsked();

        java.util.List<ElementResponse> previousResponses = pages.pop();

        /* run conditional backups here */
        if(previousResponses != null){
            for(ElementResponse r : previousResponses){
                r.conditionChange();
            }
        }

        getView().render(getCurrentResponses());

        // Back at the sentinel, so everything on back returns to forward.
        if(getCurrentResponses() == null || getCurrentResponses().size() == 0){
            navigateBack(null);
        }else{
            // Moves the elements after this page's last element back onto forward, leaving that
            // element on top of back.
            navigateBack(getCurrentResponses().get(getCurrentResponses().size() - 1).getElement());
            onNavigated();
        }

        return !isBof();

    }

    /**
     * Returns false when already past the end. Otherwise it returns true while a further page may
     * follow.
     */
    private boolean internalForward(boolean treatAsConditionChange) {
        if (isEof())
            return false;

        // Returns at once when this element is already on top of back, which is how both forward
        // and back leave it. Otherwise forward's elements move onto back until it is reached.
        if(getCurrentResponses() != null && getCurrentResponses().size() != 0) {
            navigateForward(getCurrentResponses().get(getCurrentResponses().size() - 1).getElement());
         }

        java.util.List<ElementResponse> nextElements = getNextElements();

        if (nextElements.size() > 0) {
            pages.push(nextElements);

            for(ElementResponse r : nextElements){
                r.ask();
                if(treatAsConditionChange){
                    r.conditionChange();
                }
            }

            onNavigated();
        }

        // An empty page records the end with a single null page. A null is never stacked on a
        // null, so the sentinel alone never gains a second one.
        if (nextElements.size() == 0 && pages.peek() != null)
            pages.push(null);

        return !isEof();

    }

    private boolean isConditionalSection(Element e){
        return e instanceof ConditionalGroup;
    }

    /**
     * Moves elements from one stack to the other until the given element is reached.
     *
     * @param element The element to navigate to, or null to move through the whole stack
     * @param backward The stack elements are taken from
     * @param forward  The stack elements are moved onto
     * @param forwardNav Whether the navigation is forwards
     */
    private void navigate(
            Element element,
            Stack<Element> backward,
            Stack<Element> forward, boolean forwardNav) {
        // if we are already on the element don't bother navigating.
        if (forward.size() > 0
                && forward.peek() == element)
            return;

        // Stops at the target or when the source empties. Going forward, it also stops at a
        // conditional group the destination doesn't already hold. With a null target it runs until
        // one of the other stops.
        while (backward.size() != 0
                && backward.peek() != element
                // only allow entry past conditional group when going forward and not when back has navigated to them
                && (!forwardNav || !isConditionalSection(backward.peek()) || forward.contains(backward.peek()))) {

            // if we hit a question in a conditional that the element is not in, or a conditional itself, then drop it from the stack
            if (element != null
                    && backward.peek().getContainer() instanceof IConditional && backward.peek().getContainer() != element.getContainer()
                || backward.peek() instanceof IConditional) {
                // Dropped elements go onto neither stack.
                backward.pop();
                continue;
            }

            forward.push(backward.pop());
        }
    }

    private void navigateBack(Element element) {
        navigate(element, back, forward, false);
    }

    private void navigateForward(Element element) {
        navigate(element, forward, back, true);
    }

    /**
     * Null listeners are skipped, and each listener gets its own event.
     */
    private void onCancel() {
        for (INavigationListener listener : listeners) {
            if (listener != null)
                listener.cancel(
                        new ResponseEvent(this, responses));
        }
    }

    private void onFinish() {
        for (INavigationListener listener : listeners) {
            if (listener != null)
                listener.finish(
                        new ResponseEvent(this, responses));
        }
    }

    private void onNavigated() {
        for (INavigationListener listener : listeners) {
            if (listener != null)
                listener.navigated(
                        new ResponseEvent(this, responses));
        }
    }

    private void onStart() {
        for (INavigationListener listener : listeners) {
            if (listener != null)
                listener.start(
                        new ResponseEvent(this, responses));
        }
    }

    /**
     * Pre Process the elements in a container so the Navigator can put onto the stacks in logical order.
     *
     * @param container The container to be process.
     */
    private void preProcessContainer(IElementContainer container) {

        // loop backwards through the container putting the elements onto the forward stack so they can be asked one by one.
        for (int i = container.getElements().size() - 1; i >= 0; i--) {
            Element element = container.getElements().get(i);

            // Inner elements are pushed before the section itself, so the section header sits
            // above its contents and comes first.
            if (element instanceof Section) {

                Section section = (Section) element;

                // add a mapping from the section to its first element so we can quickly resolve targets to specific questions within a section.
                if(section.getElements().size() > 0){
                    // Repeatable sections get no mapping, so conditions targeting them are
                    // resolved through the fallbacks in resolve.
                    if (!(section instanceof IRepeatable))
                        referenceToElementMap.put(element.getIdentity().getReference(), section.getElements().get(0));
                    // process the elements within the section so we can deal with nested sections
                    preProcessInnerContainer(section);
                }

                // add the section to the forward stack, this will make sure we render the section elements and we can jump to any section using the jump condition.
                if(section.isDisplayHeader() && !isConditionalSection(element))
                    forward.push(element);

            } else if(element instanceof IConditional){
                // don't push conditional elements onto the stack yet as forward will probably get called and navigate them.
                conditionalElementCount++;
            }else{
                // make sure that all questions get pushed onto the stack
                forward.push(element);
            }
        }

    }

    private void preProcessInnerContainer(IElementContainer container){

        // conditional containers are only counted, their elements are not pushed here
        if (container instanceof IConditional){
            conditionalElementCount++;
            return;
        }

        preProcessContainer(container);

    }

    /**
     * Resolution order is the reference map, then the element's own container, then the form's
     * container unless the form container is repeatable. Conditions with a null or empty target
     * are skipped.
     */
    private void resolve(Element element) {
        // loop through all of the elements conditions
        for(Condition c : element.getConditions()){
            if(c.getTargetReference() == null || c.getTargetReference().length() == 0)
                continue;

            if(referenceToElementMap.containsKey(c.getTargetReference())){
                c.resolve(referenceToElementMap.get(c.getTargetReference()));
            }else{
                if(!c.resolve(element.getContainer())){
                    if(container instanceof IRepeatable)
                        continue;

                    c.resolve(container);
                }
            }
        }
    }

    private void setCurrentResponsesToNotAsked() {
        if (getCurrentResponses() == null || getCurrentResponses().size() == 0)
            return;

        for (ElementResponse response : getCurrentResponses())
            response.resetAsked();
    }

    public void addNavigationListener(INavigationListener listener) {
        listeners.add(listener);
    }



    /**
     * Moves back a single page.
     *
     * @return true if moving back was successful, otherwise false.
     */
    public boolean back() {
        // The view is cleared first and display always runs, even if navigation throws. onCancel
        // fires when there was no page to go back to.
        getView().clear(NavigationDirection.Back);
        boolean movedBack = true;
        try {
            movedBack =  internalBack();
        } finally {
            view.display(getPosition());
        }

        if (!movedBack)
            onCancel();
        return movedBack;
    }

    /**
     * Moves forward a single page and gets the next element responses.
     *
     * @return true if moving forward was successful, otherwise false.
     */
    public boolean forward()
    {
        return forward(false);
    }

    /**
     * Matches by identity, not equals. A missing response is created and appended, so this changes
     * the list passed in.
     */
    public ElementResponse get(java.util.List<ElementResponse> responses,
                               Element element) {
        ElementResponse response = null;
        for (ElementResponse r : responses) {
            if (r.getElement() == element) {
                response = r;
                break;
            }
        }

        if (response == null) {
            response = element.createResponse();
            responses.add(response);
        }

        return response;
    }

    public java.util.List<ElementResponse> getCurrentResponses()
    {
        return pages.peek();
    }

    /**
     * Example: before processing the result is Undefined. A pages size of 2 (sentinel plus first
     * page) gives Start, and an empty forward adds End, so a one-page form gives Start and End.
     * Anything else is Middle.
     */
    public EnumSet<Position> getPosition()
    {
        EnumSet<Position> position = EnumSet.of(Position.Undefined);

        if (!containerProcessed)
            return position;

        if (pages.size() == 2) {
            position = EnumSet.of(Position.Start);
        }

        if (forward.size() == 0) {
            if (position.contains(Position.Start)) {
                position = EnumSet.of(Position.Start, Position.End);
            } else {
                position = EnumSet.of(Position.End);
            }
        }

        if (position.contains(Position.Undefined))
            position = EnumSet.of(Position.Middle);

        return position;
    }

    public IFormFillView getView() {
        return view;
    }

    public boolean isBof()
    {
        return pages.size() == 1;
    }

    public boolean isEof()
    {
        // This is the top-level element count minus the counted conditionals, so zero means
        // nothing to show. Past the first page, a null current page means the end was reached.
        int elementsCount = container.getElements().size() - conditionalElementCount;
        return elementsCount == 0 || (pages.size() > 1 && getCurrentResponses() == null);
    }

    public void removeNavigationListener(INavigationListener listener) {
        listeners.remove(listener);
    }

    private boolean isConditionalSection(IElementContainer c) {
        return c instanceof ConditionalGroup;
    }

    public boolean forward(boolean treatAsConditionChange)
    {
        // On the first call only, preprocessing fills forward, all asked flags are cleared and
        // onStart fires once. onFinish fires whenever forward returns false.
        if (!containerProcessed) {
            conditionalElementCount = 0;
            preProcessContainer(container);

            containerProcessed = true;

            for (ElementResponse r : responses)
                r.resetAsked();

            onStart();
        }

        getView().clear(NavigationDirection.Forward);
        boolean movedForward;

        try {
            movedForward = internalForward(treatAsConditionChange);
        } finally {
            getView().display(getPosition());
        }

        if (!movedForward)
            onFinish();

        return movedForward;
    }
}
