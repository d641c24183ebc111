/*
 * Converts a single element response into a scoring-interpreter literal and reports through a
 * holder whether the answer had data. convert picks a conversion by checking the element and
 * answer types in a fixed order. Choice elements become tagged numbers, numeric answers numbers,
 * and date elements dates. Catalogue-edited repeatable groups become arrays of named variables,
 * multi-select elements arrays of tagged numbers, and everything else text. Subclasses get the
 * protected converters and isRepeatable, which tells whether a response sits under a given group
 * instance.
 */
package com.lanlevia.forms.core.shared;

import com.lanlevia.core.MutableHolder;
import com.lanlevia.forms.core.AnswerOption;
import com.lanlevia.forms.core.CatalogueEditor;
import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IAnswer;
import com.lanlevia.forms.core.INumericAnswer;
import com.lanlevia.forms.core.IResponseContext;
import com.lanlevia.forms.core.ISelectedAnswerOptions;
import com.lanlevia.forms.core.ListElement;
import com.lanlevia.forms.core.ListMultiSelectElement;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.shared.forms.scoring.interpreter.literals.ArrayLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.DateLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.Literal;
import com.lanlevia.shared.forms.scoring.interpreter.literals.NumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TaggedNumberLiteral;
import com.lanlevia.shared.forms.scoring.interpreter.literals.TextLiteral;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import expressions.Expression;
import expressions.Variable;

public abstract class BaseElementLiteralTranslator {
	public Literal convert(ElementResponse response, MutableHolder<Boolean> hasData) {

		// The order of checks matters: a choice element returns here before the numeric check,
		// even if its answer is also numeric.
		if (response.getElement() instanceof MultipleChoiceElement || response.getElement() instanceof ListElement) {
			return convertAnswerOptionElement(response.getAnswer(), hasData);
		}
		if (response.getAnswer() instanceof INumericAnswer) {
			return convertNumeric(response.getAnswer(), hasData);
		}
		if (response.getElement() instanceof DateTimeElement) {
			return convertDate(response.getAnswer(), hasData);
		}

		// A repeatable group with another kind of editor falls through to the later checks and may
		// end up converted as text.
		if (response.getElement() instanceof RepeatableGroup) {
			RepeatableGroup group = (RepeatableGroup) response.getElement();
			if (group.getGroupEditor() instanceof CatalogueEditor) {
				return convertCatalogue(response, hasData);
			}
		}

		if (isSupportedMultiAnswerElement(response.getElement())) {
			// hasData comes from the answer as a whole, even though the array below may be empty.
			hasData.setValue(response.getAnswer().getHasValue());

			List<ElementResponse> elementResponses = new ArrayList<>();
			elementResponses.add(response);
			return convertMultiAnswers(elementResponses);
		}

		return convertText(response.getAnswer(), hasData);
	}

	private Literal convertCatalogue(ElementResponse response, MutableHolder<Boolean> hasData) {
		List<Expression> children = new ArrayList<>();

		// A catalogue always counts as having data, even when it has no child responses.
		hasData.setValue(true);

		GroupInstanceResponse instanceResponse = (GroupInstanceResponse) response;
		for (ElementResponse childResponse : instanceResponse.getQuestions()) {
			// The group's reference plus an underscore is removed from each child reference. For
			// example, group "items" and child "items_qty" give the variable "qty". Each child is
			// converted with a throwaway holder, so its own data flag is ignored.
			String reference = childResponse.getElement().getIdentity().getReference()
					.replace(instanceResponse.getElement().getIdentity().getReference() + "_", "");
			children.add(new Variable(reference, convert(childResponse, new MutableHolder<>())));
		}

		return new ArrayLiteral(children.toArray(new Expression[0]));
	}

	/**
	 * Walks up the context chain from element, returning true only if context is met on the way
	 * and is a group instance. The walk stops at the form response, and an element equal to the
	 * context never counts as repeatable.
	 */
	protected boolean isRepeatable(IResponseContext element, IResponseContext context) {
		if (element == context) {
			return false;
		}

		while (!(element instanceof FormResponse)) {
			element = element.getContext();
			if (element == context) {
				return element instanceof GroupInstanceResponse;
			}
		}

		return false;
	}

	protected Literal convertDate(IAnswer response, MutableHolder<Boolean> hasData) {
		Calendar date = (Calendar) response.getValue();
		boolean hasValue = date != null;
		hasData.setValue(hasValue);
		// A missing date still yields a DateLiteral, holding null, so callers always get a
		// literal.
		return hasValue ? new DateLiteral(date.getTime()) : new DateLiteral((Date) null);
	}

	protected Literal convertNumeric(IAnswer response, MutableHolder<Boolean> hasData) {
		Double numeric = ((INumericAnswer) response).getAsDouble();
		// A NaN value is read as no answer, so it becomes a null number with hasData false.
		boolean hasValue = !numeric.isNaN();
		hasData.setValue(hasValue);
		return hasValue ? new NumberLiteral(numeric) : new NumberLiteral((Double) null);
	}

	protected Literal convertText(IAnswer response, MutableHolder<Boolean> hasData) {
		boolean hasValue = response.getHasValue();
		String asString = response.getAsString();
		hasData.setValue(hasValue);
		return hasValue ? new TextLiteral(asString) : new TextLiteral((String) null);
	}

	protected Literal convertAnswerOptionElement(final IAnswer answer, MutableHolder<Boolean> hasData) {
		AnswerOption collectedAnswer = null;
		if (answer.getValue() instanceof AnswerOption) {
			collectedAnswer = (AnswerOption) answer.getValue();
		}

		if (collectedAnswer == null) {
			hasData.setValue(false);
			return new TaggedNumberLiteral((String) null, (Double) null, (String) null);
		}

		hasData.setValue(true);
		// The answer itself must also be an INumericAnswer, which supplies the number between the
		// option's code and its text.
		return new TaggedNumberLiteral(collectedAnswer.answer, ((INumericAnswer) answer).getAsDouble(),
				collectedAnswer.text);
	}

	/**
	 * Selected options from every response are flattened into one array in response order. For
	 * example, two responses with two and one selections give a three-element array.
	 */
	protected Literal convertMultiAnswers(List<ElementResponse> repeatableValues) {
		List<Expression> values = new ArrayList<>();
		for (ElementResponse elementResponse : repeatableValues) {
			for (AnswerOption answerOption : ((ISelectedAnswerOptions) elementResponse.getAnswer()).getSelectedOptions()){
				values.add(new TaggedNumberLiteral(answerOption.answer,
						Double.valueOf(answerOption.getAsDouble()), answerOption.text));
			}
		}
		return new ArrayLiteral(values.toArray(new Expression[] {}));
	}

	protected boolean isSupportedMultiAnswerElement(Element element){
		return element instanceof MultiSelectElement || element instanceof ListMultiSelectElement;
	}
}
