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

/**
 * Form definition and result operations. FormsService implements these by forwarding to
 * IFormsStorage.
 */
public abstract interface IFormsService
{
  public abstract FormResponseSummary convertToSummary(FormResponse paramFormResponse);
  
  public abstract void delete(UUID paramUUID);
  
  public abstract boolean discardResult(UUID paramUUID);
  
  public abstract void discardResults(NameValuePairCollection paramNameValuePairCollection, FormResponseStatus paramFormResponseStatus);
  
  /**
   * The first UUID is the result and the second is the result detail.
   */
  public abstract List<ResultDocument> getDocumentsForResultDetail(UUID paramUUID1, UUID paramUUID2);
  
  public abstract List<ItemIdentity> getFormIdentities(List<Integer> paramList);
  
  public abstract ItemIdentity getFormIdentity(UUID paramUUID);
  
  public abstract List<FormSummary> getFormSummaries(String paramString1, String paramString2);
  
  /**
   * With a null attribute collection, FormsService returns the summaries without result
   * decoration.
   */
  public abstract List<FormSummary> getFormSummaries(String paramString1, String paramString2, NameValuePairCollection paramNameValuePairCollection);
  
  public abstract int getResultsCount(NameValuePairCollection paramNameValuePairCollection, FormResponseStatus paramFormResponseStatus);
  
  public abstract List<FormSummary> getStandaloneFormSummaries(String paramString, NameValuePairCollection paramNameValuePairCollection);
  
  public abstract Form load(UUID paramUUID);
  
  public abstract Form loadForm(int paramInt);
  
  /**
   * The form is addressed by reference and version number.
   */
  public abstract Form loadForm(String paramString, int paramInt);
  
  public abstract FormResponse loadResults(UUID paramUUID);
  
  public abstract String loadSerializedForm(String paramString, int paramInt);
  
  public abstract void publish(UUID paramUUID);
  
  public abstract List<Form> query(CriteriaCollection paramCriteriaCollection);
  
  public abstract void save(Form paramForm);
  
  public abstract void saveResults(FormResponse paramFormResponse);
  
  /**
   * The Integer may be null, which skips the detail count check.
   */
  public abstract boolean validateResultExistsAndIsSubmitted(UUID paramUUID, Integer paramInteger);
}
