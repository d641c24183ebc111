/*
 * Storage contract for form definitions and their filled-in responses. Forms are loaded by UUID
 * key, by numeric id or by reference plus version, and can be queried by criteria, saved,
 * published and deleted. Results are saved, loaded and discarded by UUID or by name-value criteria
 * with a status; they can also be counted and attached to form summaries. Further lookups give
 * form identities, designs, document counts and the documents of each result detail.
 */
package com.lanlevia.forms.core;

import com.lanlevia.core.NameValuePairCollection;

import java.util.UUID;

public interface IFormsStorage {
	boolean discardResult(UUID guid);

	void discardResults(NameValuePairCollection criteria,
			FormResponseStatus status);

	void saveResults(FormResponse result);

	FormResponse loadResults(UUID resultGuid);

	void delete(UUID key);

	Form load(UUID key);

	Form load(int formId);

	Form load(String reference, int version);

	java.util.List<Form> query(CriteriaCollection criteria);

	void save(Form form);

	void publish(UUID formGuid);

	int getResultsCount(NameValuePairCollection criteria,
			FormResponseStatus status);

	void decorateWithFirstUnsubmittedResult(
			java.util.List<FormSummary> collection, NameValuePairCollection criteria);

	void decorateWithResults(java.util.List<FormSummary> collection,
			NameValuePairCollection criteria);

	java.util.List<ItemIdentity> getFormIdentities(java.util.List<Integer> formIds);

	ItemIdentity getFormIdentity(UUID formGuid);

	int getDocumentCount(UUID responseGuid);
	
	Design getFormDesign(int formId);

	java.util.List<ResultDocument> getDocumentsForResultDetail(UUID responseGuid, UUID resultDetailGuid);

	int getResultDetailCount(UUID resultGuid);
	
	java.util.List<FormSummary> getFormSummaries(String reference, String status);

	String loadSerializedVersion(String reference, int formVersion);
}
