/*
 * Gson deserializer that reads the JSON element as a string and hands it to
 * DateUtils.parseDateTime to produce the Date.
 */
package com.lanlevia.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Date;

class DateDeserializer implements JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonElement element, Type type, JsonDeserializationContext context) throws JsonParseException {

		return DateUtils.parseDateTime(element.getAsString());
	}

}
