/*
 * Numeric answer whose display text is a duration. The stored number becomes a Duration in the
 * element's save mode and is formatted with the element's display options and limit flag.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.ui.Duration;
import com.lanlevia.forms.ui.DurationFormatter;

public class DurationAnswer extends NumericAnswer implements IDurationAnswer {
	public DurationAnswer(DurationElement element) {
		super(element);
	}

	@Override
	public String getDisplayValue() {
		// NaN means there is no value, so it is shown as empty text.
		if (Double.isNaN(getAsDouble()))
			return "";
		DurationElement durationElement = (DurationElement) getElement();
		Duration d = new Duration(
				getAsDouble(),
				durationElement.getSaveMode()
		);
        return DurationFormatter.format(
                d,
                durationElement.getDisplayOptions(),
                durationElement.isLimitToDisplayFormat()
        );
    }

	@Override
	public void updateValue(Object value) {
		// Only negative Double values are raised to 0.0; other types reach the base update
		// unchanged.
		if (value instanceof Double && ((Double) value).doubleValue() < 0)
			value = 0.0;
		super.updateValue(value);
	}
}
