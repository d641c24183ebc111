/*
 * Converts ActivityFrequency values to text for storage and back. Reading matches the stored text
 * against constant names without regard to case. The two overrides are the type-specific
 * conversion hooks of ValueConverter, and shouldConvert limits this converter to the one enum
 * type.
 */
package com.lanlevia.core.data.sqlite;

import com.lanlevia.requiresattention.entities.ActivityFrequency;

public class ActivityFrequencyEnumToStringConverter extends ValueConverter<ActivityFrequency, String> {

    public ActivityFrequencyEnumToStringConverter() {
        super(ActivityFrequency.class, String.class);
    }

    @Override
    public boolean shouldConvert(Class<?> dataItemType) {
        return dataItemType == ActivityFrequency.class;
    }

    @Override
    protected boolean typeCanBeNull(Class<?> dataItemType) {
        return false;
    }

    @Override
    protected String internalFrom(ActivityFrequency value, Class<?> dataItemType) {
        // Reading compares against name(), so text written here reads back only while toString
        // returns the constant name.
        return value.toString();
    }

    @Override
    protected ActivityFrequency internalTo(String value, Class<?> dataItemType) {
        // The constants come from the type that is passed in, not from ActivityFrequency.class; a
        // non-enum type yields null constants, and so a null result.
        Enum[] enumConstants = (Enum[]) ((Class) dataItemType).getEnumConstants();
        if (enumConstants == null) {
            return null;
        }
        // The first name equal ignoring case wins, so "DAILY" and "daily" both match a constant
        // named Daily; text with no match returns null.
        for (Enum enumConstant : enumConstants) {
            if (enumConstant.name().equalsIgnoreCase(value)) {
                return (ActivityFrequency) enumConstant;
            }
        }
        return null;
    }
}
