/*
 * Numeric element for durations. It creates DurationAnswer answers and holds the save mode and the
 * set of parts used for display.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.ui.DurationPart;

import java.util.HashSet;

public class DurationElement extends NumericElement {
	private boolean limitToDisplayFormat;
	private HashSet<DurationPart> displayOptions;
	private DurationSaveMode saveMode;

	/**
	 * A new element shows hours and minutes and saves in days until changed.
	 */
	public DurationElement() {
		this.displayOptions = new HashSet<>();
		displayOptions.add(DurationPart.HOURS);
		displayOptions.add(DurationPart.MINUTES);
		this.saveMode = DurationSaveMode.Days;
	}

	@Override
	public IAnswer createAnswer(ElementResponse elementResponse) {
		return new DurationAnswer(this);
	}

	@Override
	public int getDecimalPlaces() {
		// Fixed at 15, whatever the element's settings.
		return 15;
	}

	/**
	 * Returns the stored set itself, so adding or removing parts changes this element's display.
	 */
	public HashSet<DurationPart> getDisplayOptions() {
		return displayOptions;
	}

	public DurationSaveMode getSaveMode() {
		return saveMode;
	}

	public boolean isLimitToDisplayFormat() {
		return limitToDisplayFormat;
	}

	public void setLimitToDisplayFormat(boolean displayOnly) {
		this.limitToDisplayFormat = displayOnly;
	}

	public void setSaveMode(DurationSaveMode saveMode) {
		this.saveMode = saveMode;
	}
}
