/*
 * Event describing a change to one element's response. eventType gives one of three kinds:
 * UPDATE_CACHE for a new answer, DELETE_CATALOGUE_INSTANCE for removing one iteration, and
 * ADD_CATALOGUE_INSTANCES for adding entries from a list. Each constructor fixes the kind and
 * fills only the fields that kind uses, leaving the rest at Java defaults. After construction,
 * only the handled flag and the FormResponseCacheType can be changed, through their setters.
 */
package com.lanlevia.forms.events;

import com.lanlevia.forms.core.ui.FormResponseCacheType;

import java.util.Map;
import java.util.Set;

public class ElementResponseChangedEvent {

    public static final int UPDATE_CACHE = 0;
    public static final int DELETE_CATALOGUE_INSTANCE = 1;
    public static final int ADD_CATALOGUE_INSTANCES = 2;

    /**
     * elementReference - the unique element reference whose response has changed.
     * answer - the new value of the edited element.
     */
    private final String elementReference;
    /**
     * Only the iteration constructors set this. For the other kinds it stays 0, which looks the
     * same as iteration 0, so check eventType before relying on it.
     */
    private int iterationIndex;
    private boolean validateAnswer;
    /**
     * The first constructor leaves this false and the second takes it from the caller. Both
     * iteration constructors force it true, and the list constructor takes it from the caller.
     */
    private boolean isDirty;
    private int eventType;
    private String listReference;
    private Set<Map.Entry<String, Double>> entrySet;

    private Object answer;
    private boolean isHandled;

    private FormResponseCacheType formResponseCacheType;

    public ElementResponseChangedEvent(String elementReference, Object answer, boolean validateAnswer) {
        this.elementReference = elementReference;
        this.answer = answer;
        this.validateAnswer = validateAnswer;
        this.eventType = UPDATE_CACHE;
    }

    public ElementResponseChangedEvent(String elementReference, Object answer, boolean validateAnswer, boolean dirty) {
        this.elementReference = elementReference;
        this.answer = answer;
        this.validateAnswer = validateAnswer;
        this.isDirty = dirty;
        this.eventType = UPDATE_CACHE;
    }

    /**
     * Builds a DELETE_CATALOGUE_INSTANCE event: answer stays null and validateAnswer stays false.
     */
    public ElementResponseChangedEvent(String elementReference, int iterationIndex) {
        this.elementReference = elementReference;
        this.iterationIndex = iterationIndex;
        this.isDirty = true;
        this.eventType = DELETE_CATALOGUE_INSTANCE;
    }

    public ElementResponseChangedEvent(String elementReference, String listReference, Set<Map.Entry<String, Double>> entrySet, boolean dirty) {
        this.entrySet = entrySet;
        this.elementReference = elementReference;
        this.listReference = listReference;
        this.isDirty = dirty;
        this.eventType = ADD_CATALOGUE_INSTANCES;
    }

    /**
     * Builds an iteration-level UPDATE_CACHE event. Unlike the first two constructors it always
     * marks the event dirty, and validateAnswer stays false.
     */
    public ElementResponseChangedEvent(String elementReference, Object answer, int iterationIndex) {
        this.elementReference = elementReference;
        this.iterationIndex = iterationIndex;
        this.isDirty = true;
        this.answer = answer;
        this.eventType = UPDATE_CACHE;
    }

    public String getElementReference() {
        return elementReference;
    }

    public Set<Map.Entry<String, Double>> getEntrySet() {
        return entrySet;
    }

    public int getEventType() {
        return eventType;
    }

    public FormResponseCacheType getFormResponseCacheType() {
        return formResponseCacheType;
    }

    public int getIterationIndex() {
        return iterationIndex;
    }

    public String getListReference() {
        return listReference;
    }

    public Object getValue() {
        return answer;
    }

    public boolean isDirty() {
        return isDirty;
    }

    public boolean isHandled() {
        return isHandled;
    }

    public boolean isValidateAnswer() {
        return validateAnswer;
    }

    public void setFormResponseCacheType(FormResponseCacheType formResponseCacheType) {
        this.formResponseCacheType = formResponseCacheType;
    }

    public void setHandled(boolean handled) {
        isHandled = handled;
    }

}
