package com.lanlevia.forms.service;

import com.lanlevia.common.service.sync.SyncTracker;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ElementResponseList;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IRepeatable;
import com.lanlevia.forms.data.FormResultDocumentData;
import com.lanlevia.forms.ui.IDocumentStorage;

import java.util.List;

/**
 * An instance of a GroupElement can either present as a Group box or a Repeatable Group.
 * A repeatable group will have a list of GroupInstances associated with it.
 * Each instance can have questions in it or a sub-group, might be repeatable or not also.
 *
 * We could have a deep nested hierarchy of ElementResponses to look through which makes things confusing.
 */
public class DiscardInstanceDocumentsRequestHandler extends FormResponseHandlerBase<DiscardInstanceDocumentsRequest, DiscardInstanceDocumentsResponse> {
    public DiscardInstanceDocumentsRequestHandler(IDatabase db, SyncTracker changeTracker, IDocumentStorage documentStorage) {
        super(db, false, changeTracker, documentStorage);
    }

    /**
     * Delete a collection of ElementResponse generated from a collection of GroupInstanceResponse or from the FormResponse
     * @param collection - List of ElementResponse
     */
    private void deleteDocuments(ElementResponseList collection) {
        // Only document answers trigger deletes. Repeatable elements are recursed into, and every
        // other element is ignored.
        for (ElementResponse r : collection) {
            // Ask each ElementResponse if it has an associated Element and whether it is repeatable or not
            if(r.getElement() instanceof IRepeatable)
                deleteRepeatableGroupDocuments(r);
            else {
                // A DocumentElement's answer is cast to DocumentAnswer. A null answer is tolerated
                // by discardDocumentElementDocuments.
                if(r.getElement() instanceof DocumentElement)
                    discardDocumentElementDocuments((DocumentAnswer)r.getAnswer());
            }
        }
    }

    /**
     * An ElementResponse can reference a Group element with a collection of GroupInstances collected during a survey
     * @param elementResponse - A ElementResponse
     */
    private void deleteRepeatableGroupDocuments(ElementResponse elementResponse) {
        // Any IRepeatable response is taken to be a GroupElementResponse. Any other type throws
        // ClassCastException here.
        GroupElementResponse group = ((GroupElementResponse)elementResponse);
        if(group == null) return;
        List<GroupInstanceResponse> instances = group.getInstances();
        // Each instance's questions go back through deleteDocuments, so groups nested to any depth
        // are covered.
        for (GroupInstanceResponse i : instances)
            deleteDocuments(i.getQuestions());
    }

    /**
     * Deletes the stored documents of a document answer and tracks their removal.
     */
    protected void discardDocumentElementDocuments(DocumentAnswer answer) {
        if (answer == null) return;

        // Documents are found by the answer key, which is stored as the result detail value.
        List<FormResultDocumentData> documents = getDocumentElementDocuments(answer.getKey());
        if (documents != null && !documents.isEmpty()) {
            for (FormResultDocumentData doc : documents) {
                // Delete image and thumbnail
                String path = db.getBlobFilename(doc, FormResultDocumentData.class, "getData");
                documentStorage.deleteThumbnail(path);
                db.delete(doc);
            }
        }
        // This bulk delete by FRI_FRD_VALUE clears rows the loop did not reach. It runs even when
        // none were found.
        db.delete(FormResultDocumentData.class, "FRI_FRD_VALUE = ?", answer.getKey());
        // One sync delete keyed on the answer key covers every document of this answer.
        trackFormResultDocumentDelete("getResultDetailValue", answer.getKey());
    }

    @Override
    protected DiscardInstanceDocumentsResponse handleRequest(DiscardInstanceDocumentsRequest request) {

        // Starts from this instance's questions only. Documents outside the instance are
        // untouched.
        deleteDocuments(request.getInstance().getQuestions());

        return new DiscardInstanceDocumentsResponse();
    }
}
