/*
 * Adds nullable values to a Gson JsonObject so that a null becomes an empty string property and
 * the name is still written. Non-null booleans stay JSON booleans, so the same property can hold
 * either a boolean or a string.
 */
package com.lanlevia.common;

import com.google.gson.JsonObject;
import com.lanlevia.common.ui.DateFormatter;

import java.util.Date;

public class JsonPropertyHelper {

	public static void addBooleanOrEmpty(final JsonObject jsonObject,
			final String name, final Boolean value) {
		if (value == null)
			jsonObject.addProperty(name, "");
		else
			jsonObject.addProperty(name, value);
	}

	public static void addStringOrEmpty(final JsonObject jsonObject,
			final String name, final String value) {
		jsonObject.addProperty(name, value == null ? "" : value);
	}

	public static void addDateTimeOrEmpty(final JsonObject jsonObject,
			final String name, final Date value) {
		if (value == null)
			jsonObject.addProperty(name, "");
		else
			jsonObject.addProperty(name, DateFormatter.formatDateTime(value, false));
	}

}
