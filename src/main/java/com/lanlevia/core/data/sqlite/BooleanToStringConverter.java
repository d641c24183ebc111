/*
 * Stores a Boolean as "Y" or "N", and reads back true only for "Y" in any case; any other text,
 * such as "x", reads as false.
 */
package com.lanlevia.core.data.sqlite;

public class BooleanToStringConverter extends ValueConverter<Boolean, String> {
    public BooleanToStringConverter() {
        super(Boolean.class, String.class);
    }

    @Override
    protected String internalFrom(Boolean value, Class<?> targetType) {
        return value ? "Y" : "N";
    }

    @Override
    protected Boolean internalTo(String value, Class<?> type) {
        return value.equalsIgnoreCase("Y");
    }
}
