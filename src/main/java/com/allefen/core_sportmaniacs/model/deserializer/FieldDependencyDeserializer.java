/*
 * Converts one JSON object into a FieldDependency, copying field, condition and value_type as
 * strings. It always produces a list for value, whether the JSON holds one value, an array or
 * nothing. asString is the shared step that turns null or JSON null into a Java null.
 */
package com.allefen.core_sportmaniacs.model.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Reads a field dependency whose "value" is either one value or a list of values.
 */
public class FieldDependencyDeserializer implements JsonDeserializer<FieldDependency> {

    @Override
    public FieldDependency deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Non-object input yields null instead of an exception.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        FieldDependency dependency = new FieldDependency();
        dependency.setField(asString(object.get("field")));
        dependency.setCondition(asString(object.get("condition")));
        dependency.setValue_type(asString(object.get("value_type")));
        ArrayList<String> values = new ArrayList<>();
        JsonElement value = object.get("value");
        // {"value":["a","b"]} gives ["a","b"]; a JSON null inside the array adds a null entry.
        if (value != null && value.isJsonArray()) {
            for (JsonElement item : value.getAsJsonArray()) {
                values.add(asString(item));
            }
        } else if (value != null && !value.isJsonNull()) {
            values.add(asString(value));
        }
        dependency.setValue(values);
        return dependency;
    }

    private static String asString(JsonElement element) {
        // getAsString runs only on present, non-null elements.
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
