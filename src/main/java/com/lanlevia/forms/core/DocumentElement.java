/*
 * Form input element for documents. It creates DocumentAnswer answers and DocumentElementResponse
 * responses. It also holds what validation and display read: a min and max count, a location flag,
 * a flag requiring all mapped documents, and a list of default document UUIDs.
 */
package com.lanlevia.forms.core;

import java.util.List;
import java.util.UUID;

public class DocumentElement extends InputElement {
    private boolean includeLocation;

    /**
     * DocumentValidation treats a min or max of zero or less as no bound.
     */
    private int min;
    private int max;
    /**
     * Defaults to true, while the other flags start false.
     */
    private boolean allMappedDocumentsRequired = true;

    @Override
    public IAnswer createAnswer(ElementResponse elementResponse) {
        return new DocumentAnswer();
    }

    @Override
    public ElementResponse createResponse() {
        return new DocumentElementResponse(this);
    }

    public List<UUID> getDefaultDocuments() {
        return defaultDocuments;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public boolean includeLocation() {
        return includeLocation;
    }

    public boolean isAllMappedDocumentsRequired() {
        return allMappedDocumentsRequired;
    }

    public void setAllMappedDocumentsRequired(boolean allMappedDocumentsRequired) {
        this.allMappedDocumentsRequired = allMappedDocumentsRequired;
    }

    public void setDefaultDocuments(List<UUID> documents) {
        this.defaultDocuments = documents;
    }

    public void setIncludeLocation(boolean includeLocation) {
        this.includeLocation = includeLocation;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    /**
     * Null until setDefaultDocuments is called; the getter returns the stored list itself.
     */
    private List<UUID> defaultDocuments;
}
