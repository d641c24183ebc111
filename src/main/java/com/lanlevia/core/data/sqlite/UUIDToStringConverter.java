/*
 * Stores UUIDs as upper-case strings; UUID.fromString parses hex digits in either case, so the
 * round trip works.
 */
package com.lanlevia.core.data.sqlite;

import java.util.UUID;

public class UUIDToStringConverter extends ValueConverter<UUID, String> {
	public UUIDToStringConverter() {
		super(UUID.class, String.class);
	}

	@Override
	protected String internalFrom(UUID input, Class<?> typeWeAreConvertingTo) {
		return input.toString().toUpperCase();
	}
	@Override
	protected UUID internalTo(String value, Class<?> typeWeAreConvertingTo) {
		return UUID.fromString(value);
	}
}
