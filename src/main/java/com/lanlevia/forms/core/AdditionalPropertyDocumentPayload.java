/*
 * Holds a mutable list of document details that starts empty rather than null; the setter replaces
 * the list object itself.
 */
package com.lanlevia.forms.core;

import java.util.ArrayList;

public class AdditionalPropertyDocumentPayload {

    private ArrayList<DocumentDetail> documents;

    public AdditionalPropertyDocumentPayload() {
        documents = new ArrayList<>();
    }

    public ArrayList<DocumentDetail> getDocuments() {
        return documents;
    }

    public void setDocuments(ArrayList<DocumentDetail> documents) {
        this.documents = documents;
    }
}
