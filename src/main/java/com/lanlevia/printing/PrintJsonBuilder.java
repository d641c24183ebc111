/*
 * Builds a Gson JsonObject one property at a time; a nested builder is added through its
 * underlying object. Gson replaces the earlier value when a name is added twice.
 */
package com.lanlevia.printing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanlevia.common.JsonPropertyHelper;

import java.util.Date;

public class PrintJsonBuilder {
    private final JsonObject jsonObject = new JsonObject();

    public void add(String name, JsonElement value) {
        jsonObject.add(name, value);
    }

    public void addObject(String name, PrintJsonBuilder value) {
        // Adds value's live JsonObject, so properties added to value afterwards also appear here.
        jsonObject.add(name, value.getJsonObject());
    }

    public void addInt(String name, int value) {
        jsonObject.addProperty(name, value);
    }

    public void addBoolean(String name, Boolean value) {
        JsonPropertyHelper.addBooleanOrEmpty(jsonObject, name, value);
    }

    public void addDouble(String name, Double value) {
        // Gson stores a null Double as JSON null.
        jsonObject.addProperty(name, value);
    }

    public void addString(String name, String value) {
        JsonPropertyHelper.addStringOrEmpty(jsonObject, name, value);
    }

    public void addDate(String name, Date value) {
        JsonPropertyHelper.addDateTimeOrEmpty(jsonObject, name, value);
    }

    /**
     * Returns null when no property of that name exists.
     */
    public JsonElement getElement(String name) {
        return jsonObject.get(name);
    }

    public JsonObject getJsonObject() {
        return jsonObject;
    }

    public boolean hasProperty(String name) {
        return jsonObject.has(name);
    }
}
