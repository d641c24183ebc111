/*
 * Contract for loading, saving, querying, publishing and deleting forms and their results, and for
 * summarising and validating stored results.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.core.NameValuePairCollection;
import com.lanlevia.forms.core.CriteriaCollection;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.FormResponseStatus;
import com.lanlevia.forms.core.FormResponseSummary;
import com.lanlevia.forms.core.FormSummary;
import com.lanlevia.forms.core.ItemIdentity;
import com.lanlevia.forms.core.ResultDocument;

import java.util.List;
import java.util.UUID;

public abstract interface IFormsService
{
  public abstract FormResponseSummary convertToSummary(FormResponse response);
  
  public abstract void delete(UUID responseKey);
  
  public abstract boolean discardResult(UUID resultUniqueId);
  
  public abstract void discardResults(NameValuePairCollection attributes, FormResponseStatus status);
  
  public abstract List<ResultDocument> getDocumentsForResultDetail(UUID resultUniqueId, UUID resultDetailUniqueId);
  
  public abstract List<ItemIdentity> getFormIdentities(List<Integer> formIds);
  
  public abstract ItemIdentity getFormIdentity(UUID formId);
  
  public abstract List<FormSummary> getFormSummaries(String associationType, String associationKey);
  
  /**
   * The attributes overload lets summaries carry result data; FormsService skips that step when
   * attributes is null.
   */
  public abstract List<FormSummary> getFormSummaries(String associationType, String associationKey, NameValuePairCollection attributes);
  
  public abstract int getResultsCount(NameValuePairCollection attributes, FormResponseStatus status);
  
  /**
   * FormsService serves this with its standalone association type and first-unsubmitted
   * decoration.
   */
  public abstract List<FormSummary> getStandaloneFormSummaries(String associationKey, NameValuePairCollection attributes);
  
  /**
   * Forms can be fetched by UUID, by int id, or by reference plus version number.
   */
  public abstract Form load(UUID formId);
  
  public abstract Form loadForm(int formId);
  
  public abstract Form loadForm(String formReference, int version);
  
  public abstract FormResponse loadResults(UUID responseKey);
  
  public abstract String loadSerializedForm(String formReference, int version);
  
  public abstract void publish(UUID formId);
  
  public abstract List<Form> query(CriteriaCollection criteria);
  
  public abstract void save(Form form);
  
  public abstract void saveResults(FormResponse response);
  
  /**
   * detailCount is boxed so callers can pass null; FormsService then skips the detail count check
   * but still tests status and documents.
   */
  public abstract boolean validateResultExistsAndIsSubmitted(UUID resultUniqueId, Integer detailCount);
}
