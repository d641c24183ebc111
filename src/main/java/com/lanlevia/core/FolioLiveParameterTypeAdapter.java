/*
 * Gson deserializer that turns a JSON number into a FolioLiveParameterType constant by position.
 */
package com.lanlevia.core;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.lanlevia.client.messages.FolioLiveParameterType;

import java.lang.reflect.Type;

class FolioLiveParameterTypeAdapter implements JsonDeserializer<FolioLiveParameterType> {

    @Override
    public FolioLiveParameterType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // The number is used as an ordinal: 0 gives the first declared constant, so reordering the
        // enum changes every mapping.
        return FolioLiveParameterType.values()[json.getAsInt()];
    }
}
