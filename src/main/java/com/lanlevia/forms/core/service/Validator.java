/*
 * Picks a validation rule for a response from its element's class and collects that rule's
 * messages. One static table, filled once at class load and shared by all instances, maps element
 * classes to IValidation objects. A lookup tries the exact runtime class first. If that fails, any
 * InputElement falls back to the generic input validation. Elements matching neither are not
 * validated and produce an empty message collection.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.forms.core.DateTimeElement;
import com.lanlevia.forms.core.DateTimeValidation;
import com.lanlevia.forms.core.DocumentElement;
import com.lanlevia.forms.core.DocumentValidation;
import com.lanlevia.forms.core.DurationElement;
import com.lanlevia.forms.core.DurationValidation;
import com.lanlevia.forms.core.Element;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.ElementValidation;
import com.lanlevia.forms.core.IValidation;
import com.lanlevia.forms.core.InputElement;
import com.lanlevia.forms.core.ListElement;
import com.lanlevia.forms.core.ListElementValidation;
import com.lanlevia.forms.core.ListMultiSelectElement;
import com.lanlevia.forms.core.ListMultiSelectElementValidation;
import com.lanlevia.forms.core.LocationElement;
import com.lanlevia.forms.core.LocationValidation;
import com.lanlevia.forms.core.MessageCollection;
import com.lanlevia.forms.core.MultiSelectElement;
import com.lanlevia.forms.core.MultiSelectValidation;
import com.lanlevia.forms.core.MultipleChoiceElement;
import com.lanlevia.forms.core.MultipleChoiceValidation;
import com.lanlevia.forms.core.NumericElement;
import com.lanlevia.forms.core.NumericValidation;
import com.lanlevia.forms.core.RepeatableConditionalGroup;
import com.lanlevia.forms.core.RepeatableGroup;
import com.lanlevia.forms.core.RepeatableGroupValidation;
import com.lanlevia.forms.core.ScoreElement;
import com.lanlevia.forms.core.ScoreValidation;
import com.lanlevia.forms.core.TextElement;
import com.lanlevia.forms.core.TextValidation;

import java.util.Hashtable;

public class Validator {
	/**
	 * Keys are concrete classes and are matched exactly, so a subclass is not found under its
	 * parent's entry.
	 */
	private static Hashtable<Class<?>, IValidation> validations;

	static {
		validations = new Hashtable<Class<?>, IValidation>();
		validations.put(ListElement.class, new ListElementValidation());
		validations.put(TextElement.class, new TextValidation());
		// The two repeatable group kinds share a rule type but each has its own instance.
		validations.put(RepeatableGroup.class, new RepeatableGroupValidation());
		validations.put(RepeatableConditionalGroup.class, new RepeatableGroupValidation());
		validations.put(DateTimeElement.class, new DateTimeValidation());
		validations.put(NumericElement.class, new NumericValidation());
		validations.put(DurationElement.class, new DurationValidation());
		validations.put(MultipleChoiceElement.class, new MultipleChoiceValidation());
		validations.put(MultiSelectElement.class, new MultiSelectValidation());
		validations.put(ScoreElement.class, new ScoreValidation());
		validations.put(DocumentElement.class, new DocumentValidation());
		// This entry serves as the fallback for any InputElement subclass that has no entry of its
		// own.
		validations.put(InputElement.class, new ElementValidation<InputElement>());
		validations.put(LocationElement.class, new LocationValidation());
		validations.put(ListMultiSelectElement.class, new ListMultiSelectElementValidation());
	}

	private static IValidation getValidation(Element element) {
		Class<?> elementType = element.getClass();
		// For example, a subclass of NumericElement with no entry of its own is not found here. It
		// falls through to the InputElement check below, if it is an InputElement.
		if (validations.containsKey(elementType)) {
			return validations.get(elementType);
		}
		if (element instanceof InputElement) {
			return validations.get(InputElement.class);
		}

		return null;
	}

	/**
	 * A new collection is made on each call, so messages never carry over between responses. An
	 * element with no matching rule gives an empty collection, which callers treat as passing.
	 */
	public MessageCollection validate(ElementResponse response) {
		MessageCollection messages = new MessageCollection();

		IValidation item = getValidation(response.getElement());
		if (item != null) {
			item.validate(response, messages);
		}

		return messages;
	}
}
