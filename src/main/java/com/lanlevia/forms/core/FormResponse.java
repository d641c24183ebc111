/*
 * Holds one user's answers to a single Form as a list of element responses, which are created on
 * demand the first time an element is looked up or answered. Every answerQuestion overload funnels
 * into get, which matches a response by element identity or creates and appends one, and then the
 * response is marked asked. Visitors see this response first and then only the asked element
 * responses. Dirty tracking and property reads and writes delegate to the held responses. The
 * constructor requires a form and starts the status at InProgress.
 */
package com.lanlevia.forms.core;

import com.lanlevia.common.PropertyStore;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.NameValuePair;
import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.forms.core.service.PropertyAccessorHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * A response to a Form instance, holding the ElementResponse objects for its elements.
 */
public class FormResponse implements IVisitable, IResponseContext, PropertyStore {
    /**
     * Not assigned by the constructor, so it stays null until setGuid is called.
     */
    private UUID guid; //Unique identifier
    /**
     * Final and owned here; setMetadata copies pairs into this collection instead of replacing it,
     * so a reference obtained from getMetadata stays current.
     */
    private final NameValuePairCollection metadata = new NameValuePairCollection(); //Holds metadata relevant to this response
    private IDependencyChangePublisher dependencyChangePublisher = new DependencyChangePublisher();

    private int userId;
    private Date date;
    private Form form;
    private ElementResponseList questions;
    private FormResponseStatus status;

    @Override
    public void accept(IVisitor visitor) {
        visitor.visit(this);

        for (IVisitable visitable : getAskedQuestions())
            visitable.accept(visitor);
    }

    public GroupInstanceResponse addInstance(int index) {
        ElementResponse question = null;

        // The index refers to the form's top-level elements, and the match uses reference equality
        // against the element at that index.
        for (ElementResponse item : questions)
            if (item.getElement() == getForm().getElements().get(index)) {
                question = item;
                break;
            }

        // The missing response is created and appended before the repeatable check, so a non-group
        // element still gains a response even when the exception below is thrown.
        if (question == null) {
            question = getForm().getElements().get(index).createResponse();
            getQuestions().add(question);
        }

        GroupElementResponse result = null;
        if (question instanceof GroupElementResponse)
            result = (GroupElementResponse) question;

        if (result == null)
            throw new FormsException("The element is not repeatable and cannot have instances added.");

        // Marking the group asked makes it appear in getAskedQuestions and so in visitor walks.
        result.ask();
        return result.addInstance();
    }

    @Override
    public ElementResponse answerQuestion(Element question) {
        // get creates and stores a response when none exists yet, so the caller always gets a
        // response back.
        ElementResponse item = get(question);
        item.ask();
        return item;
    }

    public ElementResponse answerQuestion(int indexOfQuestion) {
        return answerQuestion(getForm().getElements().get(indexOfQuestion));
    }

    public ElementResponse answerQuestion(int indexOfQuestion, Object answerValue) {
        return answerQuestion(getForm().getElements().get(indexOfQuestion), answerValue);
    }

    public ElementResponse answerQuestion(Element question, Object answerValue) {
        ElementResponse item = answerQuestion(question);
        // The value is set only after the response is asked, so answering by value also makes the
        // response visible to visitors.
        item.getAnswer().setValue(answerValue);
        return item;
    }

    public ElementResponse get(Element question) {
        ElementResponse item = null;

        // Uses ==, not equals, so an equal element from another Form object does not match and
        // gets a new response.
        for (ElementResponse child : questions)
            if (child.getElement() == question) {
                item = child;
                break;
            }

        if (item == null) {
            item = question.createResponse();
            getQuestions().add(item);
        }

        return item;
    }

    public java.util.List<ElementResponse> getAskedQuestions() {
    	// A new list on each call, in the order the responses were added to questions.
    	java.util.List<ElementResponse> items = new ArrayList<ElementResponse>();
        for (ElementResponse item : questions) {
            if (item.getAsked()) items.add(item);
        }
        return items;
    }

    public Date getDate() {
        return date;
    }

    @Override
    public IDependencyChangePublisher getDependencyChangePublisher() {
        return dependencyChangePublisher;
    }

    public Form getForm() {
        return form;
    }

    public UUID getGuid() {
        return guid;
    }

    public NameValuePairCollection getMetadata() {
        return metadata;
    }

    @Override
    public boolean getPropertyValue(String propertyReference, MutableHolder<PropertyDefinition> definition) {
        // The two-argument form never resets; it passes false to the three-argument overload.
        return getPropertyValue(propertyReference, definition, false);
    }

    @Override
    public ElementResponseList getQuestions() {
        return questions;
    }

    public FormResponseStatus getStatus() {
        return status;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isDirty() {
        // Stops at the first dirty response.
        for (ElementResponse item : questions)
            if (item.isDirty()) return true;
        return false;
    }

    public boolean isReadOnly() {
        // Only Submitted counts as read-only; Completed responses remain editable.
        return getStatus() == FormResponseStatus.Submitted;
    }

    public void resetDirty() {
        for (ElementResponse item : questions) {
            if (item.isDirty())
                item.resetDirty();
        }
    }

    //region Setters

    public void setDate(Date value) {
        date = value;
    }

    public void setGuid(UUID value) {
        guid = value;
    }

    public void setMetadata(NameValuePairCollection value) {
        // The existing pairs are cleared first, so the result holds exactly the pairs of value.
        metadata.clear();

        for (NameValuePair pair : value)
            metadata.add(pair.getKey(), pair.getValue());
    }

    @Override
    public boolean setPropertyValue(String propertyReference, PropertyDefinition definition) {
        // Writes through the helper against this response's questions, using the form to find the
        // target element.
        return PropertyAccessorHelper.setPropertyValue(propertyReference, definition, questions, getForm());
    }

    public void setStatus(FormResponseStatus value) {
        status = value;
    }

    public void setUserId(int value) {
        userId = value;
    }

    //endregion

    //region Constructors

    public FormResponse(Form form) {
        // A form is mandatory because every index-based method reads its elements.
        if (form == null)
            throw new IllegalArgumentException();

        setStatus(FormResponseStatus.InProgress);
        this.form = form;
        questions = new ElementResponseList(this);
    }

    //endregion

    @Override
    public IResponseContext getContext() {
        // A top-level response has no parent context; the dependency resolver's upward walk stops
        // when it reaches a FormResponse.
        return null;
    }

    @Override
    public boolean getPropertyValue(String propertyReference, MutableHolder<PropertyDefinition> definition, boolean reset) {
        // The reset flag is handed straight to the helper together with this response's questions.
        return PropertyAccessorHelper.getPropertyValue(propertyReference, questions, definition, reset);
    }
}
