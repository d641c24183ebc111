/*
 * Stores a location answer whose value must be a LocationAnswerValue, writes it as JSON with
 * upper-camel-case names and reads it back. It also builds a short display text from the number of
 * marked locations, with an extra phrase when a device location is present. setValue is the single
 * type gate, and setAsString passes parsed values through it.
 */
package com.lanlevia.forms.core;

import com.google.gson.JsonParseException;
import com.lanlevia.R;
import com.lanlevia.core.GsonFactory;
import com.lanlevia.core.SettingsHolder;

public class LocationAnswer extends Answer {
    @Override
    public String getAsString() {
        // With no value, the base class decides the string form, so null is never handed to the
        // JSON writer.
        if (value == null) {
            return super.getAsString();
        }

        return GsonFactory.toJson(value, GsonFactory.NamingPolicy.UpperCamelCase);
    }

    @Override
    public String getDisplayValue() {
        int markedLocationCount = 0;
        boolean includesCurrentLocation = false;
        LocationAnswerValue answer = (LocationAnswerValue)getValue();
        if (answer != null) {
            markedLocationCount = answer.getMarkedLocationValues().size();
            includesCurrentLocation = answer.getDeviceLocation() != null;
        }

        // The plural resource is picked by the marked-location count, which is 0 when there is no
        // value; a device location adds a second localised phrase after a space.
        String result = SettingsHolder.getSettings().getStringAt(R.plurals.forms_location_answer_display_text, markedLocationCount);
        if (includesCurrentLocation) {
            result = String.format("%s %s", result, SettingsHolder.getSettings().getString(R.string.forms_location_current_location));
        }
        return result;
    }

    @Override
    public boolean getHasValue() {
        if (value == null) return false;
        LocationAnswerValue answer = (LocationAnswerValue)value;
        return answer.getDeviceLocation() != null || answer.getMarkedLocationValues().size() > 0;
    }

    @Override
    public void setAsString(String stringValue) {
        try {
            // If parsing throws JsonParseException, the current value stays as it was.
            LocationAnswerValue answer = GsonFactory.fromJson(LocationAnswerValue.class, stringValue);
            setValue(answer);
        }
        catch (JsonParseException e) { }
    }

    @Override
    public void setValue(Object newValue) {
        // Null is accepted and clears the value; any other type is rejected before the base class
        // sees it.
        if (newValue != null && !(newValue instanceof LocationAnswerValue)) {
            throw new IllegalArgumentException("value is not of type LocationAnswerValue");
        }

        super.setValue(newValue);
    }
}
