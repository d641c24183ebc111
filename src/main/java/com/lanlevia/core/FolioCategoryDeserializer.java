/*
 * Gson deserializer that turns a JSON number into a FolioCategory constant.
 */
package com.lanlevia.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lanlevia.client.messages.FolioCategory;

import java.lang.reflect.Type;

// Reads a FolioCategory from its integer ordinal
class FolioCategoryDeserializer implements JsonDeserializer<FolioCategory> {
    @Override
    public FolioCategory deserialize(JsonElement json,
                                     Type type, JsonDeserializationContext context)
            throws JsonParseException {
        // A value of 2 yields values()[2]; a number outside 0 to values().length - 1 throws
        // ArrayIndexOutOfBoundsException, and a non-numeric value fails in getAsInt.
        return FolioCategory.values()[json.getAsInt()];
    }
}
