/*
 * Validates a location answer against its element: a mandatory element needs at least one marked
 * location, and a single-location element may have no more than one. Checking stops at the first
 * failure, which adds one error message and returns false.
 */
package com.lanlevia.forms.core;

import com.lanlevia.R;
import com.lanlevia.core.SettingsHolder;

public class LocationValidation extends ElementValidation<LocationElement> {

    /**
     * A device location alone does not count here, unlike LocationAnswer.getHasValue.
     */
    private boolean hasMarkedLocation(Object value) {
        if (value == null) return false;
        LocationAnswerValue answer = (LocationAnswerValue)value;
        return answer.getMarkedLocationValues().size() > 0;
    }

    private boolean hasMultipleLocations(Object value) {
        if (value == null) return false;
        LocationAnswerValue answer = (LocationAnswerValue)value;
        return answer.getMarkedLocationValues().size() > 1;
    }

    @Override
    protected boolean validate(LocationElement element, Object value, MessageCollection messages) {

        if (element.isMandatory() && !hasMarkedLocation(value)) {
            messages.add(new Message(SettingsHolder.getSettings().getString(R.string.forms_core_validation_location_mandatory_message), Severity.Error));
            return false;
        }
        // Reached only after the mandatory check passes; for example, two marked locations on an
        // element whose multiLocation is false fail here.
        if (!element.isMultiLocation() && hasMultipleLocations(value)) {
            messages.add(new Message(SettingsHolder.getSettings().getString(R.string.forms_core_validation_location_multiple_denied_message), Severity.Error));
            return false;
        }

        return true;
    }
}
