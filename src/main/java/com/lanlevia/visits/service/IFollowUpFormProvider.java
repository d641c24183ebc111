/*
 * Builds a follow-up form response for a visit from form content and translates a response into
 * follow-up request details.
 */
package com.lanlevia.visits.service;

import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.visits.entities.FollowUpRequestDetails;
import com.lanlevia.visits.entities.Visit;

public interface IFollowUpFormProvider {
	FormResponse createForm(String formContent, Visit visit);
	FollowUpRequestDetails translate(FormResponse formResponse);
}
