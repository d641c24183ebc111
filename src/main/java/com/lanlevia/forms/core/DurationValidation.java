/*
 * Numeric validation that words its messages for durations, formatting each min or max bound as a
 * duration rather than a plain number.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.forms.ui.Duration;
import com.lanlevia.forms.ui.DurationFormatter;

public class DurationValidation extends NumericValidation {
	@Override
	protected String getBaseMessage() {
		return SettingsHolder.getSettings().getString(R.string.forms_core_validation_duration_base_message);
	}

	@Override
	protected String getFormattedErrorMessage(NumericElement element, String message, Object maxMin) {
		// The element must be a DurationElement. The bound is read as a Double through its text,
		// so a bound of 90 in Minutes mode becomes a 90-minute Duration before formatting.
		DurationElement durationElement = (DurationElement) element;
		return String.format(
				message,
				DurationFormatter.format(
						new Duration(
								Double.valueOf(maxMin.toString()),
								durationElement.getSaveMode()
						),
						durationElement.getDisplayOptions(),
						durationElement.isLimitToDisplayFormat()
				)
		);
	}
}
