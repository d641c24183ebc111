/*
 * Gson asks the factory for an adapter through create, which answers only for the exact base class
 * and builds one delegate adapter per registered subtype at that moment, so registerSubtype calls
 * must come before Gson first needs the base type. Reading parses a whole JSON object, strips the
 * label and hands the rest to the subtype's delegate. Writing serialises through the delegate
 * chosen by the value's runtime class and puts the label first. The two label maps are the shared
 * state that both directions rely on.
 */
package com.lanlevia.core.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a polymorphic type through a label property: the label names the subtype a JSON
 * object is read as, and is written beside the subtype's own fields. An unregistered label or
 * subtype fails.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;
    private final String typeFieldName;
    /**
     * Both maps keep insertion order. labelToSubtype drives reading and the adapter build in
     * create, and subtypeToLabel gives write its label. Registering a label or class again
     * overwrites its earlier entry in that map.
     */
    private final Map<String, Class<?>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<?> baseType, String typeFieldName) {
        this.baseType = baseType;
        this.typeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> type, String label) {
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        // Only an exact class match is accepted, so a request for a subtype or a supertype gets
        // null and Gson tries other factories.
        if (type.getRawType() != baseType)
            return null;

        final Map<String, TypeAdapter<?>> adaptersByLabel = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> adaptersBySubtype = new LinkedHashMap<>();
        for (Map.Entry<String, Class<?>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets Gson's normal adapter
            // instead of looping back here.
            TypeAdapter<?> adapter = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            adaptersByLabel.put(entry.getKey(), adapter);
            adaptersBySubtype.put(entry.getValue(), adapter);
        }
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

        return new TypeAdapter<R>() {
            @Override
            @SuppressWarnings("unchecked")
            public R read(JsonReader in) throws IOException {
                JsonElement element = JsonParser.parseReader(in);
                // remove both reads the label and drops it from the tree, so the delegate sees
                // only the subtype's own fields; the element must be a JSON object.
                JsonElement label = element.getAsJsonObject().remove(typeFieldName);
                if (label == null)
                    throw new JsonParseException(baseType + " has no " + typeFieldName + " property");
                TypeAdapter<R> adapter = (TypeAdapter<R>) adaptersByLabel.get(label.getAsString());
                if (adapter == null)
                    throw new JsonParseException(baseType + " has no subtype named " + label.getAsString());
                return adapter.fromJsonTree(element);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void write(JsonWriter out, R value) throws IOException {
                // Lookup is by exact runtime class, so an instance of a subclass of a registered
                // subtype fails here.
                Class<?> subtype = value.getClass();
                TypeAdapter<R> adapter = (TypeAdapter<R>) adaptersBySubtype.get(subtype);
                if (adapter == null)
                    throw new JsonParseException(subtype.getName() + " is not a registered subtype of " + baseType);
                JsonObject fields = adapter.toJsonTree(value).getAsJsonObject();
                // A fresh object is built so the label comes first: with typeFieldName "type" and
                // label "circle", fields {"r":2} are written as {"type":"circle","r":2}.
                JsonObject labelled = new JsonObject();
                labelled.add(typeFieldName, new JsonPrimitive(subtypeToLabel.get(subtype)));
                for (Map.Entry<String, JsonElement> field : fields.entrySet())
                    labelled.add(field.getKey(), field.getValue());
                elementAdapter.write(out, labelled);
            }
        }.nullSafe();
    }
}
