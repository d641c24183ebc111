/*
 * Score element that creates CalculatedDurationAnswer instances and holds the formatting settings
 * they read. These are the set of duration parts to show (hours and minutes by default), the unit
 * the number is saved in (days by default) and whether output is limited to the display format.
 */
package com.lanlevia.forms.core;

import com.lanlevia.forms.ui.DurationPart;

import java.util.HashSet;

public class CalculatedDurationElement extends ScoreElement {

    private HashSet<DurationPart> displayOptions;
    private DurationSaveMode saveMode;
    private boolean limitToDisplayFormat;

    public CalculatedDurationElement() {
        displayOptions = new HashSet<DurationPart>();
        displayOptions.add(DurationPart.HOURS);
        displayOptions.add(DurationPart.MINUTES);
        saveMode = DurationSaveMode.Days;
    }

    @Override
    public IAnswer createAnswer(ElementResponse response) {

        return new CalculatedDurationAnswer(this, response);
    }

    public HashSet<DurationPart> getDisplayOptions() {
        // Returns the live set with no setter, so callers change the shown parts by editing it in
        // place.
        return displayOptions;
    }

    public DurationSaveMode getSaveMode() {
        return saveMode;
    }

    public boolean isLimitToDisplayFormat() {
        return limitToDisplayFormat;
    }

    public void setLimitToDisplayFormat(boolean value) {
        limitToDisplayFormat = value;
    }

    public void setSaveMode(DurationSaveMode value) {
        saveMode = value;
    }

    @Override
    public int getDecimalPlaces() {
        // Always reports 15 decimal places, whatever the parent would return.
        return 15;
    }
}
