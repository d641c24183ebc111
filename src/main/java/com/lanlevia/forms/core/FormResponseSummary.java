package com.lanlevia.forms.core;

import java.util.ArrayList;

/**
 * Summary of a Form and its FormResponse, including a summary of each element response.
 */
public class FormResponseSummary extends FormSummary {
    /**
     * Filled by FormResponseSummaryVisitor and sorted by order, then element id.
     */
    private final java.util.List<ElementResponseSummary> elements = new ArrayList<ElementResponseSummary>();

    public java.util.List<ElementResponseSummary> getElements() {
        return elements;
    }

    public FormResponseSummary() {
        super();
    }

    public FormResponseSummary(FormSummary source) {
        super(source);
    }
}
