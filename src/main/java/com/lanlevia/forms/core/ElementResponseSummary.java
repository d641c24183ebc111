/*
 * Mutable holder for one element's summary entry: element and group identifiers, the group
 * iteration, an order, label text and the value as both an object and a string. It has no logic,
 * and each field keeps its Java default (null, 0 or false) until its setter runs.
 */
package com.lanlevia.forms.core;

import java.util.UUID;

public class ElementResponseSummary {

    private UUID elementGuid;
    private int elementId;
    private String elementRef;
    private String groupHeader;
    private int groupId;
    private int groupIteration;
    /**
     * Null until setOrder is called.
     */
    private SummaryOrder order;
    /**
     * Only stored and returned. Nothing here links it to value or valueAsString.
     */
    private boolean serializedValue;
    /**
     * Typed as Object and never read here, so callers can attach any data.
     */
    private Object tag;
    private String text;
    private String valueAsString;
    /**
     * Held apart from valueAsString, so setting one does not update the other.
     */
    private Object value;

    public UUID getElementGuid() {
        return elementGuid;
    }

    public int getElementId() {
        return elementId;
    }

    public String getElementRef() {
        return elementRef;
    }

    public String getGroupHeader() {
        return groupHeader;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupIteration() {
        return groupIteration;
    }

    public SummaryOrder getOrder() {
        return order;
    }

    public Object getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public Object getValue() {
        return value;
    }

    public String getValueAsString() {
        return valueAsString;
    }

    public boolean isSerializedValue() {
        return serializedValue;
    }

    public void setElementGuid(UUID elementGuid) {
        this.elementGuid = elementGuid;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public void setElementRef(String elementRef) {
        this.elementRef = elementRef;
    }

    public void setGroupHeader(String groupHeader) {
        this.groupHeader = groupHeader;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupIteration(int groupIteration) {
        this.groupIteration = groupIteration;
    }

    public void setOrder(SummaryOrder order) {
        this.order = order;
    }

    public void setSerializedValue(boolean serializedValue) {
        this.serializedValue = serializedValue;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(Object value) {
        this.value = value;
    }
    public void setValueAsString(String valueAsString) {
        this.valueAsString = valueAsString;
    }
}
