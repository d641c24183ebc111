/*
 * Holds the views of one repeatable-group instance row and fills them with up to three question
 * and answer pairs plus a validation line. bindInstance rebuilds the summary list from
 * GroupInstanceSummaryBuilder, shows one fixed slot per available entry and hides the rest. It
 * shows the validation line if any question in the instance, or in any nested group instance, has
 * messages. The constructor looks up the views, sets the validation text and colors once, then
 * binds the given instance, so getInstance is set from the start.
 */
package com.lanlevia.forms.ui;

import android.view.View;
import android.widget.TextView;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.core.ElementResponseSummary;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponseSummaryFormatter;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 *  Class used for Group Instance Summary
 *
 */
public class RepeatableInstanceSummary {
	private TextView questionOne;
	private TextView questionTwo;
	private TextView questionThree;
	private TextView answerOne;
	private TextView answerTwo;
	private TextView answerThree;
	private TextView validationMessage;
	private GroupInstanceResponse instance;
	/**
	 * Rebuilt on every bind from the builder, which is asked for 3 entries; only indexes 0 to 2
	 * are displayed.
	 */
	private List<ElementResponseSummary> responses = new ArrayList<>();
	private ThemeDetails themeDetails;


	public RepeatableInstanceSummary(GroupInstanceResponse instance, View view, ThemeDetails themeDetails) {
		questionOne = ((TextView) view.findViewById(R.id.formRepeatableGroupInstanceQuestionOne));
		questionTwo = ((TextView) view.findViewById(R.id.formRepeatableGroupInstanceQuestionTwo));
		questionThree = ((TextView) view.findViewById(R.id.formRepeatableGroupInstanceQuestionThree));
		answerOne = ((TextView) view.findViewById(R.id.formRepeatableGroupInstanceAnswerOne));
		answerTwo = ((TextView) view.findViewById(R.id.formRepeatableGroupInstanceAnswerTwo));
		answerThree = ((TextView) view.findViewById(R.id.formRepeatableGroupInstanceAnswerThree));
		validationMessage = (TextView) view.findViewById(R.id.formElementValidationTextView);

		// Set once here; bindInstance only toggles this line's visibility.
		validationMessage.setText(SettingsHolder.getSettings().getString(R.string.forms_core_validation_instance_message));

		this.themeDetails = themeDetails;

		applyColors(view);

		bindInstance(instance);

	}

	private void applyColors(View view) {
		FormThemeHelper.setBackground(themeDetails, view);
	}

	/**
	 * Hidden slots are not cleared, so they keep their earlier text; colors are reapplied on every
	 * bind.
	 */
	private void bindInstanceResponse(boolean isVisible, String question, String answer, TextView questionHolder, TextView answerHolder) {
		questionHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		answerHolder.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        FormThemeHelper.setQuestionColor(themeDetails, questionHolder);
        FormThemeHelper.setTextColor(themeDetails, answerHolder);

        if (isVisible) {
            questionHolder.setText(question);
            answerHolder.setText(answer);
        }
	}

	/**
	 * True when an entry exists at index max. For example, two entries make index 1 true and index
	 * 2 false.
	 */
	private boolean hasMoreResponsesThan(int max) {
		return responses.size() > max;
	}

	private void refresh() {
		GroupInstanceSummaryBuilder builder = new GroupInstanceSummaryBuilder();
		this.responses.clear();
		for (ElementResponse response : builder.build(instance, 3)) {
			ElementResponseSummary element = new ElementResponseSummary();
			element.setText(response.getQuestionText());
			element.setValue(FormResponseSummaryFormatter.getAnswerAsString(response));
			responses.add(element);
		}
	}

	private String responseText(int index) {
		return hasMoreResponsesThan(index) ? responses.get(index).getText() : "";
	}

	/**
	 * Missing entries and null values both become empty strings, so callers need no checks.
	 */
	private String responseValue(int index) {
		Object value;
		return (hasMoreResponsesThan(index) && (value = responses.get(index).getValue()) != null) ? value.toString() : "";
	}

	/**
	 * Depth-first search that stops at the first question with messages and descends into every
	 * instance of nested groups; an empty list gives false.
	 */
	private boolean showValidation(List<ElementResponse> elements) {
		boolean result = false;
		for (ElementResponse elementResponse : elements) {
			if (elementResponse.hasMessages()) {
				result = true;
				break;
			}
			if (elementResponse instanceof GroupElementResponse) {
				for (GroupInstanceResponse groupInstance : ((GroupElementResponse) elementResponse).getInstances()) {
					// result is overwritten for each nested instance, so the loops must break once
					// it is true; otherwise a later clean instance would reset it.
					result = showValidation(groupInstance.getQuestions());
					if (result) {
						break;
					}
				}
				if (result) {
					break;
				}
			}
		}
		return result;
	}

	public void bindInstance(GroupInstanceResponse instance) {
		this.instance = instance;
		refresh();

		bindInstanceResponse(hasMoreResponsesThan(0), responseText(0), responseValue(0), questionOne, answerOne);
		bindInstanceResponse(hasMoreResponsesThan(1), responseText(1), responseValue(1), questionTwo, answerTwo);
		bindInstanceResponse(hasMoreResponsesThan(2), responseText(2), responseValue(2), questionThree, answerThree);

		validationMessage.setVisibility(showValidation(instance.getQuestions()) ? View.VISIBLE : View.GONE);
	}

	public GroupInstanceResponse getInstance() {
		return instance;
	};
}
