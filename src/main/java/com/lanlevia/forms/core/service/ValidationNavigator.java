/*
 * Validates a form by posing as a form-fill view and letting a Navigator walk forward through the
 * questions. Each response the navigator tries to render is validated, not shown, so only
 * questions reachable under the form's navigation rules are checked. Every checked response is
 * appended to askedResponses with its position as its order. Responses with messages go into
 * failures. Group instances collect their child failures in a fresh list, which is then folded
 * into the outer list behind the instance itself. The returned failure list is the navigator's own
 * field, so the next validate call clears it.
 */
package com.lanlevia.forms.core.service;

import com.lanlevia.R;
import com.lanlevia.core.MutableHolder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.core.ElementResponse;
import com.lanlevia.forms.core.FormResponse;
import com.lanlevia.forms.core.GroupElementResponse;
import com.lanlevia.forms.core.GroupInstanceResponse;
import com.lanlevia.forms.core.IElementContainer;
import com.lanlevia.forms.core.IFormFillView;
import com.lanlevia.forms.core.Message;
import com.lanlevia.forms.core.NavigationDirection;
import com.lanlevia.forms.core.Navigator;
import com.lanlevia.forms.core.Position;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class ValidationNavigator implements IFormFillView {
	private Validator validator;
	private List<ElementResponse> failures;
	private List<ElementResponse> askedResponses;

	public ValidationNavigator() {
		validator = new Validator();
		failures = new ArrayList<ElementResponse>();
		askedResponses = new ArrayList<ElementResponse>();
	}

	/**
	 * Messages from an earlier pass are cleared first, so a response that now passes carries no
	 * stale errors.
	 */
	private void internalValidate(ElementResponse item) {
		item.clearMessages();

		if (item instanceof GroupInstanceResponse) {
			// Attach responses to the instance rather than their outer responses
			validateInstance((GroupInstanceResponse) item);
		} else {
			// The order is the response's index in askedResponses, so the first response asked
			// gets 0, the next 1, and so on.
			item.setOrder(askedResponses.size());
			askedResponses.add(item);

			// Marking the response as asked comes before validation, since navigation resets the
			// asked flag on every response.
			item.ask();

			ArrayList<Message> messages;
			messages = validator.validate(item);

			List<String> messageList = new ArrayList<String>();
			for (Message m : messages)
				messageList.add(m.getText());
			item.setMessages(messageList);

			if (item.hasMessages()) {
				failures.add(item);
			}

			// A repeatable group is validated as a whole first, then each of its instances in
			// turn.
			if (item instanceof GroupElementResponse) {
				for (GroupInstanceResponse instance : ((GroupElementResponse) item).getInstances()) {
					validateInstance(instance);
				}
			}
		}
	}

	private void validateInstance(GroupInstanceResponse item) {
		final List<ElementResponse> outerFailures;

		// The instance takes its place in the asked order before its children, so it comes ahead
		// of them in the path.
		item.setOrder(askedResponses.size());
		askedResponses.add(item);

		item.clearMessages();

		// The outer failure list is set aside so that this instance's children collect their
		// failures separately. It is always restored at the end, whether or not the children
		// failed.
		outerFailures = failures;
		failures = new ArrayList<ElementResponse>();

		validateNavigate((IElementContainer) item.getElement(), item.getQuestions());

		// If an instance has two failing children, the outer list gains the instance carrying the
		// generic message, then the two children, in that order.
		if (failures.size() != 0) {
			List<String> messageList = new ArrayList<String>();
			String genericInstanceMessage = SettingsHolder.getSettings().getString(R.string.forms_core_validation_instance_message);
			messageList.add(genericInstanceMessage);
			item.setMessages(messageList);

			outerFailures.add(item);
			outerFailures.addAll(failures);
		}

		failures = outerFailures;
	}

	/**
	 * Resetting the asked flags and messages first means responses the navigator skips end up
	 * unasked and free of messages.
	 */
	private void validateNavigate(final IElementContainer container, List<ElementResponse> responses) {
		for (ElementResponse item : responses) {
			item.resetAsked();
			item.clearMessages();
		}

		Navigator nav = new Navigator(container, responses, this);
		// Each forward step makes the navigator call tryRender for the next response it would
		// show. The loop runs until no further step is possible.
		while (true) {
			if (nav.forward() == false)
				break;
		}
	}

	@Override
	public void display(EnumSet<Position> position) {

	}

	@Override
	public void clear(NavigationDirection direction) {
		// Validation only walks forward, so a request to go back ends the pass with an exception.
		if (direction == NavigationDirection.Back) {
			throw new UnsupportedOperationException("You cannot go back during validation");
		}
	}

	@Override
	public boolean tryRender(ElementResponse value) {
		// Returning true tells the navigator the response was handled, so navigation keeps going
		// through the rest of the form.
		internalValidate(value);
		return true;
	}

	@Override
	public void render(List<ElementResponse> path) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ElementResponse> getResponses() {
		throw new UnsupportedOperationException();
	}

	public List<ElementResponse> getAskedResponses() {
		return askedResponses;
	}

	@SuppressWarnings("unchecked")
	public List<ElementResponse> validate(FormResponse response) {
		failures.clear();
		askedResponses.clear();
		validateNavigate(response.getForm(), response.getQuestions());
		return failures;
	}

	/**
	 * The path receives a copy of the asked responses, so later validate calls that clear
	 * askedResponses do not change it.
	 */
	public List<ElementResponse> validate(FormResponse response, MutableHolder<List<ElementResponse>> path) {
		List<ElementResponse> failures = validate(response);
		path.setValue(new ArrayList<ElementResponse>(askedResponses));
		return failures;
	}

	/**
	 * askedResponses is cleared even if validation throws, so a single-response check leaves no
	 * asked path behind.
	 */
	public List<ElementResponse> validate(ElementResponse response) {
		try {
			failures.clear();
			internalValidate(response);
			return failures;
		} finally {
			askedResponses.clear();
		}
	}

	/**
	 * askedResponses is not cleared here, so the path keeps growing across calls until another
	 * validate overload clears it.
	 */
	public List<ElementResponse> validate(IElementContainer form, List<ElementResponse> responses) {
		failures.clear();
		validateNavigate(form, responses);
		return failures;
	}

}
