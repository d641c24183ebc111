/*
 * Builds a form for a catalogue and turns its completed response into tasks for a visit, taking
 * the catalogue ID as a String in one method and as a UUID in the other.
 */
package com.lanlevia.visits.service;

import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.Task;

import java.util.List;
import java.util.UUID;

public interface ICatalogueFormProvider {
	public Form createForm(String catalogueID, Visit currentVisit);
	public List<Task> translateToTask(FormResponse formResponse, UUID catalogueID, Visit visit);
}
