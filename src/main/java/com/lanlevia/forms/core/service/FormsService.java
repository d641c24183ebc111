/*
 * Implements the forms service over an IFormsStorage given at construction, where most methods
 * hand their arguments straight to the storage and return its result. The added logic lies in
 * building form summaries, which are decorated with result data only when attributes are supplied,
 * and in checking that a stored result is submitted and complete. That check compares the stored
 * detail count, then loads the response and compares each document answer's count with storage,
 * descending into repeating group instances.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.forms.core.CriteriaCollection;
import com.lanlevia.forms.core.DocumentAnswer;
import com.lanlevia.forms.core.DocumentElementResponse;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.FormResponseSummary;
import com.lanlevia.forms.core.FormResponseSummaryVisitor;
import com.lanlevia.forms.core.FormSummary;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IFormsStorage;
import com.lanlevia.forms.core.ItemIdentity;
import com.lanlevia.forms.core.ResultDocument;

import java.util.List;
import java.util.UUID;

public class FormsService
        implements IFormsService {
    public final String formAppAssociationType = "FormApplication";
    /**
     * Association type that getStandaloneFormSummaries passes when listing standalone forms.
     */
    public final String standaloneAssociationType = "TM Application";
    private final IFormsStorage storage;

    public FormsService(IFormsStorage storage) {
        this.storage = storage;
    }

    private IFormsStorage getStorage() {
        return this.storage;
    }

    private boolean validateDetailCount(Integer detailCount, UUID resultUniqueId) {
        // A null detailCount means no expected count, so the check passes; otherwise the stored
        // count for the result must equal it exactly.
        if (detailCount == null) {
            return true;
        }
        return getStorage().getResultDetailCount(resultUniqueId) == detailCount.intValue();
    }

    /**
     * Walks the questions depth first: each document answer's recorded count must equal the count
     * storage holds for its key, and each group instance's questions are checked the same way. An
     * answer recording 2 documents with 1 stored fails, and the first failure ends the walk.
     */
    private boolean validateDocumentsExist(List<ElementResponse> questions) {
        for (ElementResponse response : questions) {
            if ((response instanceof DocumentElementResponse)) {
                DocumentAnswer answer = (DocumentAnswer) ((DocumentElementResponse) response).getAnswer();
                int count = getStorage().getDocumentCount(answer.getKey());
                if (count != answer.getDocumentCount()) {
                    return false;
                }
            } else if ((response instanceof GroupElementResponse)) {
                GroupElementResponse groupResponse = (GroupElementResponse) response;
                // A group with no instance list has nothing to check and counts as valid.
                if (groupResponse.getInstances() != null) {
                    for (GroupInstanceResponse instance : groupResponse.getInstances()) {
                        if (!validateDocumentsExist(instance.getQuestions())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public FormResponseSummary convertToSummary(FormResponse response) {
        // A new visitor is made on each call, so no summary state carries over between responses.
        FormResponseSummaryVisitor visitor = new FormResponseSummaryVisitor();
        return visitor.buildSummary(response);
    }

    @Override
    public void delete(UUID responseKey) {
        getStorage().delete(responseKey);
    }

    @Override
    public boolean discardResult(UUID resultUniqueId) {
        return getStorage().discardResult(resultUniqueId);
    }

    @Override
    public void discardResults(NameValuePairCollection attributes, FormResponseStatus status) {
        getStorage().discardResults(attributes, status);
    }

    @Override
    public List<ResultDocument> getDocumentsForResultDetail(UUID resultUniqueId, UUID resultDetailUniqueId) {
        return getStorage().getDocumentsForResultDetail(resultUniqueId, resultDetailUniqueId);
    }

    /**
     * Not declared on IFormsService; it backs getStandaloneFormSummaries, and with null attributes
     * the summaries come back undecorated.
     */
    public List<FormSummary> getFirstUnsubmittedFormSummaries(String associationType,
                                                              String associationKey, NameValuePairCollection attributes) {
        List<FormSummary> summaries = getStorage().getFormSummaries(associationType, associationKey);
        if (attributes != null) {
            getStorage().decorateWithFirstUnsubmittedResult(summaries, attributes);
        }
        return summaries;
    }

    @Override
    public List<ItemIdentity> getFormIdentities(List<Integer> formIds) {
        return getStorage().getFormIdentities(formIds);
    }

    @Override
    public ItemIdentity getFormIdentity(UUID formId) {
        return getStorage().getFormIdentity(formId);
    }

    @Override
    public List<FormSummary> getFormSummaries(String associationType, String associationKey) {
        return getStorage().getFormSummaries(associationType, associationKey);
    }

    @Override
    public int getResultsCount(NameValuePairCollection attributes, FormResponseStatus status) {
        return getStorage().getResultsCount(attributes, status);
    }

    @Override
    public List<FormSummary> getStandaloneFormSummaries(String associationKey, NameValuePairCollection attributes) {
        return getFirstUnsubmittedFormSummaries(standaloneAssociationType, associationKey, attributes);
    }

    @Override
    public Form load(UUID formId) {
        return getStorage().load(formId);
    }

    @Override
    public Form loadForm(int formId) {
        // The int id and the UUID in load reach different overloads of the storage load method.
        return getStorage().load(formId);
    }

    @Override
    public Form loadForm(String formReference, int version) {
        return getStorage().load(formReference, version);
    }

    @Override
    public FormResponse loadResults(UUID responseKey) {
        return getStorage().loadResults(responseKey);
    }

    @Override
    public String loadSerializedForm(String formReference, int version) {
        return getStorage().loadSerializedVersion(formReference, version);
    }

    @Override
    public void publish(UUID formId) {
        getStorage().publish(formId);
    }

    @Override
    public List<Form> query(CriteriaCollection criteria) {
        return getStorage().query(criteria);
    }

    @Override
    public void save(Form form) {
        getStorage().save(form);
    }

    @Override
    public void saveResults(FormResponse response) {
        getStorage().saveResults(response);
    }

    @Override
    public boolean validateResultExistsAndIsSubmitted(UUID resultUniqueId, Integer detailCount) {
        // Checks run in order: detail count, loading the result, its status, then document counts,
        // and any failure returns false at once.
        if (!validateDetailCount(detailCount, resultUniqueId)) {
            return false;
        }
        FormResponse r = getStorage().loadResults(resultUniqueId);
        // A missing result and any status other than Submitted are both rejected before documents
        // are examined.
        if ((r == null) || (r.getStatus() != FormResponseStatus.Submitted)) {
            return false;
        }
        return validateDocumentsExist(r.getQuestions());
    }

    @Override
    public List<FormSummary> getFormSummaries(String associationType,
                                              String associationKey, NameValuePairCollection attributes) {
        // Same lookup as getFirstUnsubmittedFormSummaries, but non-null attributes decorate the
        // summaries through decorateWithResults instead.
        List<FormSummary> summaries = getStorage().getFormSummaries(associationType, associationKey);
        if (attributes != null) {
            getStorage().decorateWithResults(summaries, attributes);
        }
        return summaries;
    }
}
