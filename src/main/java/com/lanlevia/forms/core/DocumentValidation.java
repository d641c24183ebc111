/*
 * After the base element checks pass, compares the document count in the value against the
 * element's min and max.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

public class DocumentValidation extends ElementValidation<DocumentElement> {
	@Override
	protected boolean validate(
            DocumentElement element,
            Object value,
            MessageCollection messages
    ) {
		if (!super.validate(element, value, messages))
			return false;
		// Nothing is checked when the value is null or neither limit is above zero.
		if (value != null && (element.getMin() > 0 || element.getMax() > 0)) {
			String[] values = value.toString().split(",");
			try {
				// The count is the text before the first comma. For example, "3,<key>" with a min
				// of 5 adds the min message formatted with 5 and "s", then fails.
				int size = Integer.parseInt(values[0]);
				if (element.getMin() > 0 && size < element.getMin()) {
					messages.add(
							MessageHelper.createMessage(
									String.format(
											SettingsHolder.getSettings().getString(
													R.string.forms_core_validation_min_number_docs_message
											),
											element.getMin(),
											element.getMin() != 1 ? "s" : ""
									)
							)
					);
					return false;
				}
				// Reached only when the minimum passed, so at most one count message is added.
				if (element.getMax() > 0 && size > element.getMax()) {
					messages.add(
							MessageHelper.createMessage(
									String.format(
											SettingsHolder.getSettings().getString(
													R.string.forms_core_validation_max_number_docs_message
											),
											element.getMax(),
											element.getMax() != 1 ? "s" : ""
									)
							)
					);
					return false;
				}
			} catch (Exception ignored) {
				// An unreadable count fails validation without adding any message.
				return false;
			}
		}
		return true;
	}
}
