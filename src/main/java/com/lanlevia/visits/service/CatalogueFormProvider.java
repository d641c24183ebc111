/*
 * Builds a one-group catalogue form for a visit and turns the answers to that form back into
 * completed coded tasks. createForm() makes a single repeatable group whose editor draws items
 * from the visit's catalogue. The group holds the catalogue item fields, a hidden score, a summary
 * label, a quantity field, and notes, location and recharge fields switched by the visit's work
 * type. translateToTask() reads the first question of a response as that group and makes one
 * CodedTask per group instance, so the two methods depend on the group being the form's only
 * element.
 */
package com.lanlevia.visits.service;

import android.content.Context;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.CatalogueElementResponses;
import com.lanlevia.forms.core.Form;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.ItemIdentity;
import com.lanlevia.forms.core.LabelElement;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.OptionsDatasourceType;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.ScoreElement;
import com.lanlevia.visits.entities.Visit;
import com.lanlevia.visits.entities.task.CodedTask;
import com.lanlevia.visits.entities.task.Task;
import com.lanlevia.visits.entities.task.TaskStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CatalogueFormProvider extends FormProvider implements
		ICatalogueFormProvider {

	/**
	 * Reference of the repeatable group; every sub-element reference below starts with this
	 * prefix.
	 */
	private static final String CATALOGUE_ELEMENT_REFERENCE = "TEA";

	public CatalogueFormProvider(Context context) {
		super(context);
	}

	/**
	 * Builds the summary label from a template whose {ref:...} placeholders name sibling element
	 * references, so renaming an element means updating this text as well. With cash and SMV both
	 * disabled the text is "<b>{ref:TEA_Code}</b>: {ref:TEA_Description}".
	 */
	private LabelElement createLabelElement(Visit visit) {
		LabelElement descriptionLabel = new LabelElement();
		descriptionLabel.setIdentity(new ItemIdentity());
		descriptionLabel.getIdentity().setReference("TEA_DETAIL");
		descriptionLabel.setRichTextQuestion(true);
		descriptionLabel.setText("Code / Description Summary");

		StringBuilder labelText = new StringBuilder();
		labelText.append(createRichText("<b>", "{ref:TEA_Code}", "</b>"));
		labelText.append(": {ref:TEA_Description}");
		
		// Each enabled extra line is preceded by two newlines, which leaves a blank line between
		// entries; the line prefixes come from the app's string resources.
		if(visit.getWorkType().isCaptureCodedVariationCashEnabled()) {
			labelText.append('\n');
			labelText.append('\n');
			labelText.append(SettingsHolder.getSettings().getString(R.string.coded_task_cash) + " {ref:TEA_CASH}");
		}
		if(visit.getWorkType().isCaptureCodedVariationSmvEnabled()) {
			labelText.append('\n');
			labelText.append('\n');
			labelText.append(SettingsHolder.getSettings().getString(R.string.coded_task_smv) + " {ref:TEA_SMV}");
		}
		descriptionLabel
				.setParameterisedQuestionText(labelText.toString());

		descriptionLabel.setThemeDetails(createDefault());

		return descriptionLabel;
	}

	/**
	 * Builds the yes/no recharge question from a manual list of two options with "No" as the
	 * default; createForm passes true for isHidden when the work type does not enable recharge
	 * capture.
	 */
	private MultipleChoiceElement createRechargeElement(boolean isHidden) {
		MultipleChoiceElement rechargeElement = new MultipleChoiceElement();
		rechargeElement.setIdentity(new ItemIdentity());
		rechargeElement.getIdentity().setReference("TEA_Recharge");
		rechargeElement
				.setText(SettingsHolder.getSettings().getString(R.string.coded_task_recharge_element));
		rechargeElement.setDefaultValue("No");
		rechargeElement.setHidden(isHidden);
		rechargeElement.setOptionsDatasourceType(OptionsDatasourceType.Manual);
		rechargeElement.getOptions().add(
				new AnswerOption(SettingsHolder.getSettings().getString(R.string.yes), "Yes", "1"));
		rechargeElement.getOptions().add(
				new AnswerOption(SettingsHolder.getSettings().getString(R.string.no), "No", "0"));
		rechargeElement.setThemeDetails(createDefault());

		return rechargeElement;
	}

	/**
	 * Wraps contents in the given tags, e.g. ("<b>", "x", "</b>") gives "<b>x</b>".
	 */
	private String createRichText(String tag, String contents, String closeTag) {
		return tag + contents + closeTag;
	}

	/**
	 * Hidden score element added to each catalogue group; translateToTask does not read it.
	 */
	private ScoreElement createScoreElement() {
		ScoreElement score = new ScoreElement();
		score.setIdentity(new ItemIdentity());
		score.getIdentity().setReference("TEA_Score");
		score.setHidden(true);
		score.setText("Score");
		score.setThemeDetails(createDefault());

		return score;
	}

	/**
	 * Elements appear in the group in the order of the add calls below, so the label, quantity and
	 * optional fields follow the catalogue item fields.
	 */
	@Override
	public Form createForm(String headingText, Visit visit) {
		Form f = new Form();

		RepeatableGroup cat = new RepeatableGroup();
		cat.setIdentity(new ItemIdentity());
		cat.getIdentity().setReference(CATALOGUE_ELEMENT_REFERENCE);
		cat.setText(headingText);

		CatalogueEditor catalogueEditor = new CatalogueEditor();
		CatalogueEditor.Source source = new CatalogueEditor.Source();
		source.setType(CatalogueEditor.SourceType.Visit);
		// The catalogue id must be non-null here, because its string form becomes the editor's
		// source reference and ties the editor to the visit's catalogue.
		source.setReference(visit.getCatalogueId().toString());
		catalogueEditor.setSource(source);

		catalogueEditor.setShowSubElements(true);
		cat.setGroupEditor(catalogueEditor);

		cat.add(createTextElement("TEA_Source", "Source", true));
		cat.add(createTextElement("TEA_Code", "Code", true));
		cat.add(createTextElement("TEA_Description", "Description", true));
		cat.add(createNumericElement("TEA_Price", "Price", false, true, true, 2));
		cat.add(createNumericElement("TEA_Value", "Value", false, true, true, 2));
		cat.add(createTextElement("TEA_Trade", "Trade", true));
		cat.add(createNumericElement("TEA_SMV", "SMV", false, true, true, 2));
		cat.add(createNumericElement("TEA_Cash", "Cash", false, true, true, 2));
		cat.add(createScoreElement());

		cat.add(createLabelElement(visit));

		cat.add(createNumericElement("TEA_Quantity", createRichText("<b>",
				SettingsHolder.getSettings().getString(R.string.visits_add_text_task_quantity), "</b>"), true, false,
				false, 3));
		
		// For notes, location, location notes and recharge, the boolean passed is the negation of
		// the work type's enable flag, the same value createRechargeElement uses as its hidden
		// flag, so these elements are always added and the work type switches them.
		cat.add(createTextElement("TEA_Notes", SettingsHolder.getSettings().getString(R.string.coded_task_notes),
				!visit.getWorkType().isCaptureCodedVariationNotesEnabled()));
		cat.add(createTextElement("TEA_Location", SettingsHolder.getSettings().getString(R.string.coded_task_location),
				!visit.getWorkType().isCaptureCodedVariationLocationEnabled()));
		cat.add(createTextElement("TEA_Location_Notes",
				SettingsHolder.getSettings().getString(R.string.coded_task_location_notes_element),
				!visit.getWorkType().isCaptureCodedVariationLocationNotesEnabled()));
		cat.add(createRechargeElement(!visit.getWorkType().isCaptureCodedVariationRechargeEnabled()));
		
		cat.setThemeDetails(createDefault());

		// The form contains only this group, which translateToTask relies on when it reads
		// question 0.
		f.add(cat);

		return f;
	}

	/**
	 * Produces one completed CodedTask per group instance, in instance order; a response with no
	 * instances gives an empty list.
	 */
	@Override
	public List<Task> translateToTask(FormResponse formResponse,
			UUID parentGuid, Visit visit) {
		List<Task> tasks = new ArrayList<Task>();

		// If the first question is not a group element, this cast throws ClassCastException.
		GroupElementResponse catalogueResponses = (GroupElementResponse) formResponse
				.getQuestions().get(0);

		for (GroupInstanceResponse response : catalogueResponses.getInstances()) {
			CatalogueElementResponses catalogueElementResponses = new CatalogueElementResponses();
			catalogueElementResponses.setResponse(response);

			CodedTask elementTask = new CodedTask();
			elementTask.setQuantity((Double) catalogueElementResponses
					.getQuantityResponse().getAnswer().getValue());
			elementTask.setCode(catalogueElementResponses.getCodeResponse()
					.getAnswer().getAsString());
			elementTask.setDescription(catalogueElementResponses
					.getDescriptionResponse().getAnswer().getAsString());

			// Cash, price and SMV fall back to 0 when unanswered, while trade, location, location
			// notes and notes are set only when answered and otherwise keep the task's own
			// defaults.
			if (catalogueElementResponses.getCashResponse().getAnswer()
					.getHasValue())
				elementTask.setCash((Double) catalogueElementResponses
						.getCashResponse().getAnswer().getValue());
			else
				elementTask.setCash((double) 0);

			if (catalogueElementResponses.getPriceResponse().getAnswer()
					.getHasValue())
				elementTask.setPrice((Double) catalogueElementResponses
						.getPriceResponse().getAnswer().getValue());
			else
				elementTask.setPrice((double) 0);

			if (catalogueElementResponses.getSMVResponse().getAnswer()
					.getHasValue())
				elementTask.setSmv((Double) catalogueElementResponses
						.getSMVResponse().getAnswer().getValue());
			else
				elementTask.setSmv((double) 0);

			if (catalogueElementResponses.getTradeResponse().getAnswer()
					.getHasValue())
				elementTask.setTrade(catalogueElementResponses
						.getTradeResponse().getAnswer().getAsString());

			if (catalogueElementResponses.getLocationResponse().getAnswer()
					.getHasValue())
				elementTask.setLocation(catalogueElementResponses
						.getLocationResponse().getAnswer().getAsString());

			if (catalogueElementResponses.getLocationNotesResponse()
					.getAnswer().getHasValue())
				elementTask.setLocationNotes(catalogueElementResponses
						.getLocationNotesResponse().getAnswer().getAsString());

			if (catalogueElementResponses.getNotesResponse().getAnswer()
					.getHasValue())
				elementTask.setNotes(catalogueElementResponses
						.getNotesResponse().getAnswer().getAsString());
			
			// Recharge starts false and becomes true only when the answer text equals "yes"
			// ignoring case, so "Yes" gives true and "No" or an unanswered question gives false.
			elementTask.setRecharge(false);
			if (catalogueElementResponses.getRechargeResponse().getAnswer()
					.getHasValue())
				elementTask.setRecharge(catalogueElementResponses
						.getRechargeResponse().getAnswer().getAsString().equalsIgnoreCase("YES"));
			
			// Each task built here is already finished: read, complete and in Completed status,
			// with completed quantity equal to quantity (a quantity of 2.5 gives a completed
			// quantity of 2.5). Each task is also tied to the visit and to the given parent guid.
			elementTask.setVisitGuid(visit.getGuid());
			elementTask.setParentGuid(parentGuid);
			elementTask.setRead(true);
			elementTask.setComplete(true);
			elementTask.setCompletedQuantity(elementTask.getQuantity());
			elementTask.setStatus(TaskStatus.Completed);

			tasks.add(elementTask);
		}

		return tasks;
	}

}
